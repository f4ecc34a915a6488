/*
 * Tests the block ESP through one host world that all tests share: picking blocks and colours in
 * the picker, keeping the selection through a config save and load, boxes that follow block
 * changes and chunk unloads, and the storage ESP finding a chest. boxes() renders a frame and
 * turns the through-wall fill vertex count into boxes. click() maps picker design coordinates to
 * the screen. Because the module is shared, tests replace its selection first and turn modules off
 * when done.
 */
package dev.fenrafen.module.world;

import static org.junit.jupiter.api.Assertions.*;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.config.SettingsStore;
import dev.fenrafen.gui.BlockPickerScreen;
import dev.fenrafen.module.Module;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class BlockEspTest {
    @TempDir
    static Path config;
    static Host host;
    static BlockEsp esp;

    @BeforeAll
    static void start() {
        host = Host.start(config).joinEmpty();
        esp = (BlockEsp) module("blockEsp");
    }

    static Module module(String id) {
        return ClientEngine.getInstance().modules().all().stream().filter(m -> m.id().equals(id)).findFirst().orElseThrow();
    }

    static class_2960 id(String path) {
        return class_2960.method_60656(path);
    }

    /** Boxes drawn through walls in one frame, 24 vertices each. */
    static int boxes() {
        host.frame();
        return host.worldBuffers.counts.getOrDefault(SusChunkRenderLayers.THROUGH_WALL_FILL, 0) / 24;
    }

    static void update(int x, int y, int z, class_2248 block) {
        host.world.method_41928(new class_2338(x, y, z), block.method_9564(), 3);
    }

    /** A click at a point of the picker's 620x480 design panel, scaled and centred as the picker lays it out. */
    static void click(double x, double y, int button) {
        class_1041 window = host.client.method_22683();
        int w = window.method_4486(), h = window.method_4502();
        // With class_1041's default 1280x720 window at scale 2, a 640x360 GUI: min((640-24)/620,
        // (360-24)/480) = 0.7, times 0.92 gives 0.644, inside the clamp, so the panel starts at x
        // (640-399.3)/2 = 120.4 and y (360-309.1)/2 = 25.4.
        float s = Math.clamp(Math.min((w - 24f) / 620, (h - 24f) / 480) * 0.92f, 0.4f, 1f);
        host.click((w - 620 * s) / 2 + x * s, (h - 480 * s) / 2 + y * s, button);
    }

    @Test
    void pickerSavesPickedBlocksAndCancelKeepsThem() {
        // Starts from an empty selection, since esp is shared with the other tests.
        esp.applySelection(Map.of());
        host.client.method_1507(new BlockPickerScreen(null, esp));
        host.type("chest");         // chest, ender chest, trapped chest
        click(44.5, 170.5, 0);      // first cell: chest, in its own colour
        click(96.5, 170.5, 1);      // second cell: ender chest, with the colour wheel
        click(352.5, 239.5, 0);     // the wheel's right edge: full red
        host.key(256);              // Esc closes the wheel
        host.key(257);              // Enter saves
        assertNull(host.client.field_1755);
        Map<class_2960, Integer> picked = Map.of(id("chest"), 0xFFC08040, id("ender_chest"), 0xFFFF0000);
        assertEquals(picked, esp.selectionSnapshot());

        host.client.method_1507(new BlockPickerScreen(null, esp));
        // Without a filter the first cell is stone; Esc discards the pick, so the selection saved
        // above stays.
        click(44.5, 170.5, 0);      // stone
        host.key(256);
        assertNull(host.client.field_1755);
        assertEquals(picked, esp.selectionSnapshot());
    }

    @Test
    void selectionSurvivesConfigSaveAndLoad() throws Exception {
        // Keeps insertion order, so comparing entry lists at the end also checks that loading
        // keeps the order.
        Map<class_2960, Integer> picked = new LinkedHashMap<>();
        picked.put(id("diamond_ore"), 0xFF5CE1E6);
        picked.put(id("chest"), 0xFF123456);
        esp.applySelection(picked);
        Path file = config.resolve("pigeonclient.json");
        String saved = Files.readString(file);
        esp.applySelection(Map.of());
        // Writes the saved text back in case the clear above rewrote the file, so load reads the
        // two picked blocks.
        Files.writeString(file, saved);
        new SettingsStore().load(ClientEngine.getInstance().preferences(), ClientEngine.getInstance().modules());
        assertEquals(List.copyOf(picked.entrySet()), List.copyOf(esp.selectionSnapshot().entrySet()));
    }

    @Test
    void findsPickedBlocksAndFollowsChanges() {
        host.world.method_8652(new class_2338(3, 64, 3), class_2246.field_10205.method_9564(), 3);
        esp.applySelection(Map.of(id("gold_block"), 0xFFFFD700));
        esp.setEnabled(true);
        host.tick(2);
        assertEquals(1, boxes());
        // (-20, 70, 9) lies in chunk (-2, 0), unloaded below; by then the first block is gone, so
        // the count drops to 0.
        update(-20, 70, 9, class_2246.field_10205);
        assertEquals(2, boxes());
        update(3, 64, 3, class_2246.field_10124);
        assertEquals(1, boxes());
        host.world.method_2935().unloadChunk(-2, 0);
        assertEquals(0, boxes());
        // Turned off so its boxes do not add to other tests' counts, which read the same
        // through-wall layer.
        esp.setEnabled(false);
    }

    @Test
    void storageEspFindsChestNotStone() {
        Module storage = module("storageEsp");
        update(5, 64, 5, class_2246.field_10034);
        storage.setEnabled(true);
        host.tick(2);
        assertEquals(1, boxes());
        storage.setEnabled(false);
    }
}
