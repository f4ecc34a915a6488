package dev.fenrafen.mixin;

import dev.fenrafen.module.world.BlockEsp;
import dev.fenrafen.module.world.ServerLightCache;
import dev.fenrafen.module.world.SpawnerNotifier;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Client-world block-state changes, seen both before and after they are applied.
// NOTE: `require = 0` lets the game still launch if this method's name ever stops matching,
// but means BlockEsp and SpawnerNotifier then silently stop seeing world changes.
@Mixin(class_638.class)
abstract class BlockUpdateMixin {

    /**
     * HEAD of the block-state set: notifies {@link SpawnerNotifier} while the old state is
     * still in place, before the TAIL hook below runs.
     */
    @Inject(method = "method_41928", at = @At("HEAD"), require = 0)
    private void fenrafen$beforeChange(class_2338 pos, class_2680 state, int flags, CallbackInfo ci) {
        SpawnerNotifier.blockUpdate(pos, state);
    }

    @Inject(method = "method_41928", at = @At("TAIL"), require = 0)
    private void fenrafen$blockChanged(class_2338 pos, class_2680 state, int flags, CallbackInfo ci) {
        BlockEsp.blockChanged((class_638) (Object) this, pos);
        ServerLightCache.get().markDirty(pos);
    }
}
