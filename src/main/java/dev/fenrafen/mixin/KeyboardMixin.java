/*
 * Offers each key event in the game's own window with action 1 to the ClientEngine before the game
 * handles it, and drops the event from the game when the engine accepts it.
 */
package dev.fenrafen.mixin;

import dev.fenrafen.ClientEngine;

import net.minecraft.class_11908;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class) // onKey
abstract class KeyboardMixin {

    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void fenrafen$key(long window, int action, class_11908 input, CallbackInfo ci) {
        // keyPressed is evaluated last, so the engine only hears action 1 from the client's own
        // window handle.
        if (action == 1 && window == class_310.method_1551().method_22683().method_4490()
                && ClientEngine.getInstance().keyPressed(input.comp_4795())) {
            // Cancelling at HEAD skips the rest of the game's handler for this key.
            ci.cancel();
        }
    }

}
