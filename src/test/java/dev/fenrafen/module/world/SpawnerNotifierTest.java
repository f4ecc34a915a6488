/*
 * Tests the spawner notifier on example worlds joined under different server names, so each test
 * saves to its own file. join() makes the join's tick the module's first scan; saved() toggles the
 * module to write the file and reads it back. Cases cover the single chime and HUD notice,
 * spawners from a block entity packet or hologram text, dropping a removed spawner, and showing,
 * then forgetting, spawners loaded from file.
 */
package dev.fenrafen.module.world;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.fenrafen.ClientEngine;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class SpawnerNotifierTest {
    @TempDir
    static Path config;
    static Host host;
    static SpawnerNotifier module;

    @BeforeAll
    static void start() {
        host = Host.start(config);
        module = (SpawnerNotifier) ClientEngine.getInstance().modules().all().stream()
                .filter(m -> m.id().equals("spawnerNotifier")).findFirst().orElseThrow();
    }

    /** Joins the example world on the given server with the module freshly on: the join's tick is its first scan. */
    static void join(String server) {
        host.client.serverEntry = new class_642(server, server);
        module.setEnabled(false);
        module.setEnabled(true);
        host.join();
    }

    static Path file(String server) {
        // For "a.example" this is pigeonclient/spawners/a.example__minecraft_overworld.json in the
        // temp config folder.
        return config.resolve("pigeonclient/spawners/" + server + "__minecraft_overworld.json");
    }

    /** The world's file as "x,y,z" -> mob, written by turning the module off and on. */
    static Map<String, String> saved(String server) throws Exception {
        module.setEnabled(false);
        module.setEnabled(true);
        Map<String, String> out = new TreeMap<>();
        for (JsonElement e : JsonParser.parseString(Files.readString(file(server))).getAsJsonArray()) {
            var o = e.getAsJsonObject();
            // Coordinates go in through JsonElement.toString, so 8 gives "8", while getAsString
            // drops the mob's quotes: a key reads "8,40,8".
            out.put(o.get("x") + "," + o.get("y") + "," + o.get("z"), o.get("mob").getAsString());
        }
        return out;
    }

    static List<String> hud() throws InterruptedException {
        Thread.sleep(300);
        return host.frame().drawnText;
    }

    @Test
    void foundSpawnerIsAnnouncedOnceWithTheChimeAndSaved() throws Exception {
        List<class_1113> played = host.client.method_1483().played;
        // The sound list belongs to the client that all tests share, so it is emptied before
        // counting.
        played.clear();
        join("a.example");
        host.tick(6);
        // Five sounds in the first six ticks; the first plays at 0.55 x 0.8 = 0.44 volume and the
        // fifth is the amethyst chime.
        assertEquals(5, played.size(), played::toString);
        assertEquals(0.55F * 0.8F, ((class_1109) played.get(0)).volume, 1e-4);
        assertEquals("block.amethyst_block.chime", ((class_1109) played.get(4)).sound.method_14833().method_12832());
        List<String> drawn = hud();
        assertTrue(drawn.contains("Zombie Spawner") && drawn.contains("at 8, 40, 8"), drawn::toString);
        int vertices = host.worldBuffers.counts.get(SusChunkRenderLayers.THROUGH_WALL_FILL);
        assertTrue(vertices > 32 && vertices % 4 == 0, "beam columns, then ribbons: " + vertices);

        host.tick(40);
        // Still five after 40 more ticks: the spawner is announced once.
        assertEquals(5, played.size());
        assertEquals(Map.of("8,40,8", "Zombie"), saved("a.example"));
    }

    @Test
    void packetAndHologramSpawnersAreFoundAndAMinedOneIsDropped() throws Exception {
        join("b.example");
        // Builds {SpawnData: {entity: {id: "minecraft:cow"}}} and delivers it in a class_2622
        // packet for (-20, 30, 20), saved as mob "Cow".
        class_2487 entity = new class_2487();
        entity.method_10582("id", "minecraft:cow");
        class_2487 spawnData = new class_2487();
        spawnData.method_10566("entity", entity);
        class_2487 nbt = new class_2487();
        nbt.method_10566("SpawnData", spawnData);
        host.network.method_11094(new class_2622(new class_2338(-20, 30, 20), class_2591.field_11889, nbt));
        class_8113.class_8123 hologram = new class_8113.class_8123(host.world);
        hologram.setText(class_2561.method_43470("§6Blaze Spawner §7x2"));
        // The hologram at (20.5, 45, -19.5) is saved as a spawner at 20,44,-20: x and z rounded
        // down, one block below.
        hologram.method_5814(20.5, 45, -19.5);
        host.world.method_53875(hologram);
        host.tick(20);
        // Clears 8,40,8, where the first test found the example world's spawner, so it is missing
        // from the saved map.
        host.world.method_41928(new class_2338(8, 40, 8), class_2246.field_10124.method_9564(), 3);
        host.tick(1);
        assertEquals(Map.of("-20,30,20", "Cow", "20,44,-20", "Blaze"), saved("b.example"));
    }

    @Test
    void rejoiningLoadsSavedSpawnersAndForgetClearsThem() throws Exception {
        join("c.example");
        // The empty world has no spawner, so the HUD line ending in "saved" for Y 40 comes from
        // the file written on c.example.
        host.joinEmpty();
        host.player.method_36456(-45F);
        host.player.method_36457(60F);
        host.tick(20);
        assertTrue(Files.exists(file("c.example")));
        assertTrue(hud().stream().anyMatch(s -> s.endsWith("Y 40  \u00b7  saved")));

        module.forgetSaved.set(true);
        // One tick is enough for the forget setting to delete the file and reset itself to false.
        host.tick(1);
        assertFalse(module.forgetSaved.get());
        assertFalse(Files.exists(file("c.example")));
        host.tick(20);
        assertTrue(hud().stream().noneMatch(s -> s.contains("saved")));
    }
}
