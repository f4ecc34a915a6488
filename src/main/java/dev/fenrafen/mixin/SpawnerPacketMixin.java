package dev.fenrafen.mixin;

import dev.fenrafen.module.world.SpawnerNotifier;

import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2672;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// SpawnerNotifier's packet path. Two hooks, one handler, because spawner data arrives two
// different ways: a chunk-data packet carrying its block entities, and a lone
// block-entity-update packet.
@Mixin(class_634.class) // ClientPlayNetworkHandler
abstract class SpawnerPacketMixin {

    // require = 0: a missed spawner when the mapping moves, never a game that cannot open.
    @Inject(method = "method_11128", at = @At("TAIL"), require = 0)
    private void fenrafen$chunkSpawners(class_2672 packet, CallbackInfo ci) {
        if (!SpawnerNotifier.listening()) return;
        packet.method_38598().method_38587(packet.method_11523(), packet.method_11524())
                .accept((pos, type, nbt) -> {
                    if (type == class_2591.field_11889) {
                        SpawnerNotifier.packetSpawner(pos.method_10062(), nbt);
                    }
                });
    }

    @Inject(method = "method_11094", at = @At("TAIL"), require = 0)
    private void fenrafen$spawnerUpdate(class_2622 packet, CallbackInfo ci) {
        if (SpawnerNotifier.listening() && packet.method_11291() == class_2591.field_11889) {
            SpawnerNotifier.packetSpawner(packet.method_11293().method_10062(), packet.method_11290());
        }
    }
}
