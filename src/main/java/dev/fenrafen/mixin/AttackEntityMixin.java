package dev.fenrafen.mixin;

import dev.fenrafen.module.combat.AutoCrit;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The game's own attack request: lets AutoCrit act right before the player hits the target.
@Mixin(class_636.class)
abstract class AttackEntityMixin {

    @Inject(method = "method_2918", at = @At("HEAD"))
    private void fenrafen$beforeAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        AutoCrit.beforeAttack(target);
    }
}
