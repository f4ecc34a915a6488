package dev.fenrafen.mixin;

import dev.fenrafen.ClientEngine;

import net.minecraft.class_1041;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class) // onMouseButton — buttons > 0 are extras
abstract class MouseButtonMixin {

    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void fenrafen$mouseButton(long window, class_11910 input, int action, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (window != client.method_22683().method_4490()) return;

        // Extra buttons — cancelled when the engine consumes the press.
        if (input.comp_4801() != 0) {
            if (action == 1 && ClientEngine.getInstance().mouseButtonPressed(input.comp_4801())) {
                ci.cancel();
            }
            return;
        }

        // Left release
        if (action == 0) {
            ClientEngine.getInstance().mouseReleased();
            return;
        }

        if (action != 1) return; // left press only from here

        class_1041 gameWindow = client.method_22683();
        double mx = client.field_1729.method_68879(gameWindow);
        double my = client.field_1729.method_68883(gameWindow);
        if (ClientEngine.getInstance().mouseClicked(mx, my)) ci.cancel();
    }

}
