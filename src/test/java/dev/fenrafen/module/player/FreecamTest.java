package dev.fenrafen.module.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenrafen.ClientEngine;

import java.nio.file.Path;

import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_4184;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class FreecamTest {
    @TempDir
    static Path config;
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(config).join();
    }

    static class_4184 camera() {
        return host.client.field_1773.method_19418();
    }

    @Test
    void freecamFliesFromTheEyeWhileThePlayerStays() {
        class_243 eye = host.player.method_33571();
        ClientEngine.getInstance().modules().setEnabled("freecam", true);
        Freecam freecam = Freecam.active();
        assertEquals(eye, new class_243(freecam.x(), freecam.y(), freecam.z()));
        host.player.method_5872(600, 0);
        assertEquals(90f, freecam.yaw());
        assertEquals(0f, host.player.method_36454());

        class_304 forward = host.client.field_1690.field_1894;
        forward.method_23481(true);
        try {
            host.tick(5);
            int hands = host.client.field_1773.handsDrawn;
            host.frame();
            class_243 pos = camera().method_71156();
            // Yaw 90 faces -X.
            assertTrue(pos.field_1352 < eye.field_1352 && Math.abs(pos.field_1350 - eye.field_1350) < 1e-9, pos::toString);
            assertEquals(90f, camera().method_19330());
            assertEquals(eye, host.player.method_33571());
            assertEquals(hands, host.client.field_1773.handsDrawn);

            ClientEngine.getInstance().modules().setEnabled("freecam", false);
            assertNull(Freecam.active());
            host.tick(1);
            assertTrue(host.player.method_23321() > 0.5, "walks again once freecam is off");
        } finally {
            forward.method_23481(false);
        }
    }

    @Test
    void freelookTurnsTheCameraAroundThePlayer() {
        float yaw = host.player.method_36454(), pitch = host.player.method_36455();
        ClientEngine.getInstance().modules().setEnabled("freelook", true);
        host.player.method_5872(600, 200);
        Freelook freelook = Freelook.active();
        assertEquals(yaw + 90, freelook.yaw());
        assertEquals(pitch + 30, freelook.pitch());
        assertEquals(yaw, host.player.method_36454());
        assertEquals(pitch, host.player.method_36455());

        host.frame();
        class_243 eye = host.player.method_33571(), pos = camera().method_71156();
        // Looking toward -X and down, the camera sits 4 blocks back along +X and above the eye.
        assertEquals(4, pos.method_1022(eye), 1e-6);
        assertTrue(pos.field_1352 > eye.field_1352 + 3 && pos.field_1351 > eye.field_1351 + 1.5, pos::toString);
        assertEquals(freelook.yaw(), camera().method_19330());
        ClientEngine.getInstance().modules().setEnabled("freelook", false);
    }
}
