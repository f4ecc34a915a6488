package dev.fenrafen.mixin;

import dev.fenrafen.module.player.Freecam;
import dev.fenrafen.module.player.Freelook;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// At TAIL of the game's own camera update, the camera's rotation and position are
// overwritten with the active freecam's or freelook's.
@Mixin(class_4184.class)
abstract class FreecamCameraMixin {

    @Shadow protected abstract void method_19327(double x, double y, double z);

    @Shadow protected abstract void method_19325(float yaw, float pitch);

    @Shadow private boolean field_18719;

    @Inject(method = "method_19321", at = @At("TAIL"))
    private void fenrafen$freecam(class_1937 area, class_1297 focusedEntity, boolean thirdPersonView, boolean inverseView, float tickProgress, CallbackInfo ci) {
        Freecam freecam = Freecam.active();
        if (freecam != null) {
            // The module advances its own motion once per rendered frame.
            freecam.frame();
            method_19325(freecam.yaw(), freecam.pitch());
            method_19327(freecam.x(), freecam.y(), freecam.z());
            field_18719 = true; // thirdPersonView
            return;
        }

        Freelook freelook = Freelook.active();
        if (freelook != null && focusedEntity != null) {
            class_243 origin = freelook.cameraPos(focusedEntity, tickProgress);
            method_19325(freelook.yaw(), freelook.pitch());
            method_19327(origin.field_1352, origin.field_1351, origin.field_1350);
            field_18719 = true; // thirdPersonView
        }
    }
}
