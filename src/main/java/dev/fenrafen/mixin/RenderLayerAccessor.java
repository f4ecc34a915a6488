package dev.fenrafen.mixin;

import net.minecraft.class_12247;
import net.minecraft.class_1921;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

// Reaches the render layer factory, which the game keeps private.
@Mixin(class_1921.class)
public interface RenderLayerAccessor {

    /**
     * Mixin replaces this body with the call. Without Mixin (the stand-in host) the body reaches
     * the same member by its name.
     */
    @Invoker("method_75940")
    static class_1921 pigeon$of(String name, class_12247 setup) {
        try {
            var method = class_1921.class.getDeclaredMethod("method_75940", String.class, class_12247.class);
            method.setAccessible(true);
            return (class_1921) method.invoke(null, name, setup);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
