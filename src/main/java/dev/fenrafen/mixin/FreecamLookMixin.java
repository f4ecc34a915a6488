package dev.fenrafen.mixin;

import dev.fenrafen.module.player.Freecam;
import dev.fenrafen.module.player.Freelook;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// The detached camera owns the mouse while freelook or freecam is on; without this the
// player's body would keep turning while only the view is supposed to be free.
@Mixin(class_1297.class)
abstract class FreecamLookMixin {

    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void fenrafen$look(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        if ((Object) this != class_310.method_1551().field_1724) return;
        Freecam freecam = Freecam.active();
        if (freecam != null) {
            freecam.look(cursorDeltaX, cursorDeltaY);
            ci.cancel();
            return;
        }
        Freelook freelook = Freelook.active();
        if (freelook != null) {
            freelook.look(cursorDeltaX, cursorDeltaY);
            ci.cancel();
        }
    }
}
