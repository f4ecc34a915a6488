package dev.fenrafen.mixin;

import dev.fenrafen.module.player.Freecam;

import net.minecraft.class_10185;
import net.minecraft.class_241;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// While freecam is active, the player's movement input is reset so the body stays put.
@Mixin(class_743.class)
abstract class FreecamInputMixin extends class_744 {

    @Inject(method = "method_3129", at = @At("TAIL"))
    private void fenrafen$freeze(CallbackInfo ci) {
        if (Freecam.active() == null) return;
        field_54155 = class_10185.field_54098;
        field_55868 = class_241.field_1340;
    }
}
