package dev.fenrafen.mixin;

import dev.fenrafen.module.render.Hud;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips the vanilla status-effect overlay whenever Hud asks for it to be hidden.
// require = 0: a double-drawn icon when the mapping moves, not a game that cannot open.
@Mixin(class_329.class)
abstract class VanillaEffectsMixin {

    @Inject(method = "method_1765", at = @At("HEAD"), cancellable = true, require = 0)
    private void fenrafen$hideEffects(class_332 context, class_9779 counter, CallbackInfo ci) {
        if (Hud.hidesVanillaEffects()) ci.cancel();
    }
}
