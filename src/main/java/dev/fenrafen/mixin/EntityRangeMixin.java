package dev.fenrafen.mixin;

import dev.fenrafen.module.combat.Range;

import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Reach extension, local player only: the return value is only replaced when Range changes it.
@Mixin(class_1657.class)
abstract class EntityRangeMixin {

    @Inject(method = "method_55755", at = @At("RETURN"), cancellable = true)
    private void fenrafen$range(CallbackInfoReturnable<Double> cir) {
        if ((Object) this != class_310.method_1551().field_1724) return;
        double adjusted = Range.adjust(cir.getReturnValueD());
        if (adjusted != cir.getReturnValueD()) cir.setReturnValue(adjusted);
    }
}
