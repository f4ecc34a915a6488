package dev.fenrafen.mixin;

import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to a container screen's focused slot — the slot under the mouse.
 */
@Mixin(class_465.class)
public interface HandledScreenAccessor {

    @Accessor("field_2787")
    class_1735 fenrafen$focusedSlot();
}
