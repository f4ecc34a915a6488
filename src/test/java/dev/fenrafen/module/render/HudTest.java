package dev.fenrafen.module.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.module.ModuleManager;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class HudTest {
    @TempDir
    static Path config;

    @Test
    void hudDrawsItsLinesInPlaceOfTheVanillaEffects() {
        Host host = Host.start(config).join();
        ClientEngine.getInstance().preferences().togglePopups.set(false);
        ModuleManager modules = ClientEngine.getInstance().modules();
        modules.setEnabled("killAura", true);
        modules.setEnabled("hud", true);
        List<String> drawn = host.frame().drawnText;
        assertTrue(drawn.contains("XYZ 0.5 64.0 0.5") && drawn.contains("Kill Aura") && drawn.contains("Speed II 1:00"),
                drawn::toString);
        assertTrue(Hud.hidesVanillaEffects());
        assertFalse(drawn.contains("Speed"), "the vanilla overlay is skipped");

        modules.setEnabled("hud", false);
        drawn = host.frame().drawnText;
        assertFalse(Hud.hidesVanillaEffects());
        assertTrue(drawn.contains("Speed") && !drawn.contains("Kill Aura"), drawn::toString);
    }
}
