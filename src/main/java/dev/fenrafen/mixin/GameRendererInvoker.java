package dev.fenrafen.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

// Calls into the game renderer's FOV, hurt-tilt and view-bobbing methods.
@Mixin(class_757.class)
public interface GameRendererInvoker {

    @Invoker("method_3196")
    float fenrafen$getFov(class_4184 camera, float tickProgress, boolean changingFov);

    @Invoker("method_3198")
    void fenrafen$tiltViewWhenHurt(class_4587 matrices, float tickProgress);

    @Invoker("method_3186")
    void fenrafen$bobView(class_4587 matrices, float tickProgress);
}
