package dev.fenrafen.mixin;

import dev.fenrafen.module.world.ServerLightCache;

import net.minecraft.class_2672;
import net.minecraft.class_2676;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Server light data for ServerLightCache: light-update packets and the light that chunk-data
// packets carry, taken once the game has applied them on the client thread.
@Mixin(class_634.class) // ClientPlayNetworkHandler
abstract class LightPacketMixin {

    // require = 0: without these hooks only the client-light backfill remains.
    @Inject(method = "method_11143", at = @At("TAIL"), require = 0)
    private void fenrafen$lightUpdate(class_2676 packet, CallbackInfo ci) {
        ServerLightCache.get().applyUpdate(packet.method_11558(), packet.method_11554(), packet.method_38600(),
                class_310.method_1551().field_1687);
    }

    @Inject(method = "method_11128", at = @At("TAIL"), require = 0)
    private void fenrafen$chunkLight(class_2672 packet, CallbackInfo ci) {
        ServerLightCache.get().applyUpdate(packet.method_11523(), packet.method_11524(), packet.method_38599(),
                class_310.method_1551().field_1687);
    }
}
