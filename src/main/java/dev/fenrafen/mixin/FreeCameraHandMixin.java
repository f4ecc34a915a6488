package dev.fenrafen.mixin;

import dev.fenrafen.module.player.Freecam;
import dev.fenrafen.module.player.Freelook;

import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// While freecam or freelook is active, the hand is not drawn into the detached view.
// require = 0: a cosmetic nicety, not worth refusing to start over a renamed method.
@Mixin(class_757.class)
abstract class FreeCameraHandMixin {

    @Inject(method = "method_3172", at = @At("HEAD"), cancellable = true, require = 0)
    private void fenrafen$hideHands(float tickProgress, boolean sleeping, Matrix4f matrix, CallbackInfo ci) {
        if (Freelook.active() != null || Freecam.active() != null) ci.cancel();
    }
}
