/*
 * Gives static access to one pipeline registration call and two stored snippets of class_10799 for
 * code outside it. Each method is either the Mixin-generated call or a reflective lookup of the
 * same named member, and both return the game's own objects.
 */
package dev.fenrafen.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_10799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

// Registers pipelines and reads the line and position-colour snippets the game keeps private.
// Mixin replaces each body; without Mixin (the stand-in host) the bodies reach the same members
// by their names.
@Mixin(class_10799.class)
public interface RenderPipelinesAccessor {

    @Invoker("method_67887")
    static RenderPipeline pigeon$register(RenderPipeline pipeline) {
        try {
            var method = class_10799.class.getDeclaredMethod("method_67887", RenderPipeline.class);
            // The member is private, so without setAccessible the invoke throws
            // IllegalAccessException.
            method.setAccessible(true);
            // A null receiver works because the method is static; the pipeline the game returns is
            // handed back unchanged.
            return (RenderPipeline) method.invoke(null, pipeline);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible member cannot be recovered from here, so it fails hard
            // with the cause attached.
            throw new AssertionError(e);
        }
    }

    @Accessor("field_56859")
    static RenderPipeline.Snippet pigeon$getLinesSnippet() {
        try {
            var field = class_10799.class.getDeclaredField("field_56859");
            field.setAccessible(true);
            // get(null) reads the static field; a value of another type would fail the cast.
            return (RenderPipeline.Snippet) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Accessor("field_56860")
    static RenderPipeline.Snippet pigeon$getPositionColorSnippet() {
        try {
            var field = class_10799.class.getDeclaredField("field_56860");
            field.setAccessible(true);
            return (RenderPipeline.Snippet) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
