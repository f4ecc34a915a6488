package dev.fenrafen.module.world;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.event.EventManager;
import dev.fenrafen.gui.Gfx;
import dev.fenrafen.gui.GuiMotion;
import dev.fenrafen.gui.Notifications;
import dev.fenrafen.gui.StudioDraw;
import dev.fenrafen.gui.Theme;
import dev.fenrafen.mixin.GameRendererInvoker;
import dev.fenrafen.module.Category;
import dev.fenrafen.setting.Setting;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1109;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2636;
import net.minecraft.class_2680;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Finds mob spawners and makes them hard to miss: each one gets a tall
 * through-wall beam in the chosen colour, a helix of light climbing it and
 * scan rings riding it. A label shows its mob and distance, newly found
 * spawners pop a notification, and a short chime plays by default. Found
 * spawners can be remembered per server and dimension.
 */
public final class SpawnerNotifier extends dev.fenrafen.module.Module {
    /** Height of the beam's floor, in world Y: below the bottom of the overworld. */
    private static final double BOTTOM = -100D;
    /** Height of the beam's top, in world Y: above the world ceiling so a
     * spawner reads from far away. */
    private static final double TOP = 300D;
    /** Beams are capped to the nearest few so a cluster of spawners stays readable. */
    private static final int MAX_BEAMS = 8;
    /** The helix and rings are only drawn within this many blocks above and below
     *  the camera; only the cheap beam column runs the full height. */
    private static final float DETAIL_RANGE = 72F;
    /** The HUD card's item icon: every card is a spawner, so every card shows one. */
    private static final class_1799 SPAWNER_ICON = new class_1799(class_1802.field_8849);
    /** Scale the label cards are drawn at. */
    private static final float LABEL_SCALE = 0.7F;

    /**
     * The scan covers a square of (2r+1) by (2r+1) chunks around the player, so the default of 8
     * reads 17 × 17 = 289 chunks. Each pass walks that square twice: once for block entities and
     * once for section palettes.
     */
    public final Setting.Number radius = setting(new Setting.Number("radius", "Scan radius (chunks)",
            8D, 2D, 16D, 1D));
    /**
     * The alpha chosen here is always replaced. Every use forces the colour opaque with |
     * 0xFF000000, and the beam layers then set their own alpha through alpha().
     */
    public final Setting.Color color = setting(new Setting.Color("color", "Beam colour", 0xFFFF3B6B));
    /** Lets someone hide the beams and keep only the label, notifications and sound. */
    public final Setting.Bool beam = setting(new Setting.Bool("beam", "Beam", true));
    /** The label card above each spawner: mob type plus distance. */
    public final Setting.Bool label = setting(new Setting.Bool("label", "Beam label", true,
            "Show the spawner's mob and distance on the beam."));
    /** Whether the short chime plays when a new spawner shows up. */
    public final Setting.Bool sound = setting(new Setting.Bool("sound", "Sound", true,
            "Play a chime whenever a new spawner is found."));
    /** The chime's level, in percent. */
    public final Setting.Number volume = setting(new Setting.Number("volume", "Sound volume", 80D, 0D, 100D, 1D));
    /** Keeps spawners found on the server in a per-server/per-dimension file so they
     *  survive relogs. Only mining a spawner out forgets it. */
    public final Setting.Bool remember = setting(new Setting.Bool("remember", "Remember spawners", true,
            "Keep every spawner found — including ones the server only shows while you're dug down — "
                    + "marked after you climb back up or leave, saved per server and dimension across relogs. "
                    + "A spawner is only forgotten once it's mined out."));
    /** Clears the remembered spawners for the server and dimension you're in,
     *  then resets itself. */
    public final Setting.Bool forgetSaved = setting(new Setting.Bool("forgetSaved", "Forget saved spawners", false,
            "Clears the remembered spawners for the server and dimension you're in."));

    /**
     * The hooks below are static, so they reach the module through this field. The field is set by
     * the constructor, and the hooks still check enabled() before doing anything.
     */
    private static SpawnerNotifier instance;

    /** One found spawner: its block, the mob it spawns and how it was found. */
    private static final class Spawner {
        final class_2338 pos;
        /**
         * Not final, because each scan re-reads the mob from the block entity and a later,
         * better-named record may replace the "Mob" placeholder.
         */
        String mob;
        /** When it was first found, for the beam and label fade-in. */
        final long foundAt = System.nanoTime();
        /** How it was found ("saved", "hidden", "block", "hologram"), or null when
         *  found through its block entity. */
        String via;

        Spawner(class_2338 pos, String mob) {
            this.pos = pos;
            this.mob = mob;
        }

        String title() {
            return mob + " Spawner";
        }
    }

    /** Spawners known only by position, mapped to {mob, how it was found}. */
    private final HashMap<class_2338, String[]> packetSpawners = new HashMap<>();

    /** Whether the notifier is enabled; the hooks feeding it check this first. */
    public static boolean listening() {
        // Read into a local once, so the null check and enabled() act on the same object.
        SpawnerNotifier m = instance;
        return m != null && m.enabled();
    }

    /**
     * Records a spawner from a server-sent block-entity update.
     *
     * <p>The position is tracked on its own until the next scan picks it up.
     */
    public static void packetSpawner(class_2338 pos, class_2487 nbt) {
        SpawnerNotifier m = instance;
        if (m == null || !m.enabled()) return;
        String mob = mobFromNbt(nbt);
        String[] old = m.packetSpawners.get(pos);
        // never overwrite a known entry with the unknown placeholder
        if (old == null || !"Mob".equals(mob)) m.packetSpawners.put(pos, new String[]{mob, "hidden"});
    }

    /**
     * Records block changes: a block turning to air forgets a known spawner there,
     * and a block turning into a spawner is tracked by position with the
     * placeholder mob name.
     */
    public static void blockUpdate(class_2338 pos, class_2680 state) {
        SpawnerNotifier m = instance;
        if (m == null || !m.enabled()) return;
        // Clearing to air only queues positions already in spawners. The removal itself waits for
        // onTick, which drops the position from both maps and marks the file dirty.
        if (state.method_26215()) {
            // mined: the spawner is gone for good, so it gets forgotten
            if (m.spawners.containsKey(pos)) m.mined.add(pos.method_10062());
            return;
        }
        if (!state.method_27852(class_2246.field_10260)) return;
        // keep an existing entry's mob name and source
        m.packetSpawners.putIfAbsent(pos.method_10062(), new String[]{"Mob", "block"});
    }

    /** Best-effort mob name straight off a spawner's block-entity update: the id
     *  sits at {@code SpawnData.entity.id} ("minecraft:zombie"), so a registry
     *  lookup names the mob. Anything unreadable keeps the neutral "Mob" label. */
    private static String mobFromNbt(class_2487 nbt) {
        // A null update, an id that does not parse, or an id missing from the registry all give
        // the neutral "Mob" label.
        if (nbt == null) return "Mob";
        class_2487 entity = nbt.method_68568("SpawnData").method_68568("entity");
        String raw = entity.method_68564("id", "");
        class_2960 key = class_2960.method_12829(raw);
        if (key == null || !class_7923.field_41177.method_10250(key)) return "Mob";
        return class_7923.field_41177.method_63535(key).method_5897().getString();
    }

    /** A queued sound: the tick it fires at, the sound, its pitch and volume. */
    private record Note(int at, class_3414 sound, float pitch, float volume) {
    }

    /**
     * Every known spawner keyed by block position, whether found live, loaded from disk or
     * promoted from packetSpawners. This map is what gets saved.
     */
    private final HashMap<class_2338, Spawner> spawners = new HashMap<>();
    /** Known spawners sorted nearest-first and capped to {@link #MAX_BEAMS} on each scan. */
    private final ArrayList<Spawner> nearest = new ArrayList<>();
    /** Queued notes, removed as they fire. */
    private final ArrayDeque<Note> notes = new ArrayDeque<>();
    /** Known spawners seen mined out, removed together on the next tick. */
    private final HashSet<class_2338> mined = new HashSet<>();
    /**
     * Compared by reference each tick. Any change, including a dimension switch or leaving to
     * null, counts as a new world.
     */
    private class_638 seenWorld;
    /** The remember file key for the world we're in, resolved once per world. */
    private String savedKey;
    /** Something remembered changed since the last write. */
    private boolean dirty;
    /**
     * Counts ticks since enable. Notes are scheduled against it, it drives the 100-tick save, and
     * it drives the scan on ticks 1, 21, 41 and so on.
     */
    private int ticks;

    public SpawnerNotifier(EventManager events, Runnable threadCheck) {
        super("spawnerNotifier", "Spawner Notifier", Category.WORLD, events, threadCheck);
        instance = this;
    }

    @Override
    protected void onEnable() {
        spawners.clear();
        nearest.clear();
        notes.clear();
        packetSpawners.clear();
        // A null seenWorld makes the first tick treat the current world as new. That tick also
        // clears mined and savedKey and reloads the remember file.
        seenWorld = null;
        ticks = 0;
        listen(events().ticks, this::onTick);
        // forget position-only spawners when the chunk they are in unloads
        listen(events().chunks, (level, chunk, loaded) -> {
            if (loaded) return;
            int cx = chunk.method_12004().field_9181;
            int cz = chunk.method_12004().field_9180;
            // The >> 4 shift floors toward negative infinity, so block x = -1 lands in chunk -1,
            // matching the chunk's own coordinates.
            packetSpawners.keySet().removeIf(p -> (p.method_10263() >> 4) == cx
                    && (p.method_10260() >> 4) == cz);
        });
        listen(events().worldRenders, this::onWorldRender);
        listen(events().renders, this::onHud);
    }

    @Override
    protected void onDisable() {
        // Must run before the maps are cleared, because save() writes whatever spawners holds.
        save();
        spawners.clear();
        nearest.clear();
        notes.clear();
        packetSpawners.clear();
        mined.clear();
        // With savedKey null, save() stays a no-op until load() sets it again.
        savedKey = null;
    }

    // ---- remember (per server, per dimension, across relogs) ----

    /** The remember file's key: server address (or singleplayer world) plus the
     *  dimension, made safe for a file name. */
    private static String worldKey(class_310 client) {
        // The entry is null outside a multiplayer server, so the chain falls back to the
        // singleplayer world name, then to "unknown".
        class_642 entry = client.method_1558();
        String server = entry != null ? entry.field_3761
                : client.method_1576() != null ? "singleplayer-" + client.method_1576().method_27728().method_150()
                : "unknown";
        // The dimension id is appended so each dimension gets its own file.
        String key = server + "__" + client.field_1687.method_27983().method_29177();
        // Example: "singleplayer-My World__minecraft:overworld" becomes
        // "singleplayer-my_world__minecraft_overworld". The text is lowercased, and each space and
        // colon becomes "_".
        return key.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }

    private static Path file(String key) {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("pigeonclient/spawners/" + key + ".json");
    }

    private void load(class_310 client) {
        // Set before the remember check, so load() runs once per world even with remember off.
        savedKey = worldKey(client);
        if (!remember.get()) return;
        Path path = file(savedKey);
        if (!java.nio.file.Files.exists(path)) return;
        try {
            // A malformed entry throws and ends the load. Entries read before it stay in spawners.
            var array = com.google.gson.JsonParser.parseString(java.nio.file.Files.readString(path)).getAsJsonArray();
            for (var element : array) {
                var o = element.getAsJsonObject();
                class_2338 pos = new class_2338(o.get("x").getAsInt(), o.get("y").getAsInt(), o.get("z").getAsInt());
                Spawner s = new Spawner(pos, o.has("mob") ? o.get("mob").getAsString() : "Mob");
                s.via = "saved"; // loaded from disk, not yet seen in this session
                // A spawner already found live this session keeps its entry. The saved copy does
                // not replace it.
                spawners.putIfAbsent(pos, s);
            }
        } catch (java.io.IOException | RuntimeException e) {
            ClientEngine.LOGGER.warn("Could not read remembered spawners {}", path, e);
        }
    }

    private void save() {
        // dirty is cleared before writing, so a failed write is not retried until something
        // changes again.
        if (!dirty || savedKey == null || !remember.get()) return;
        dirty = false;
        com.google.gson.JsonArray array = new com.google.gson.JsonArray();
        // Writes every known spawner, not only those that came from disk, so spawners found this
        // session persist too.
        for (Spawner s : spawners.values()) {
            var o = new com.google.gson.JsonObject();
            o.addProperty("x", s.pos.method_10263());
            o.addProperty("y", s.pos.method_10264());
            o.addProperty("z", s.pos.method_10260());
            o.addProperty("mob", s.mob);
            array.add(o);
        }
        Path path = file(savedKey);
        try {
            java.nio.file.Files.createDirectories(path.getParent());
            java.nio.file.Files.writeString(path, array.toString());
        } catch (java.io.IOException e) {
            ClientEngine.LOGGER.warn("Could not save remembered spawners {}", path, e);
        }
    }

    private void onTick(class_310 client) {
        ticks++;
        playNotes(client);
        if (client.field_1687 != seenWorld) {
            // leaving a world flushes it before the session state is wiped
            save();
            seenWorld = client.field_1687;
            spawners.clear();
            nearest.clear();
            packetSpawners.clear();
            mined.clear();
            savedKey = null;
        }
        // Everything after this needs both a world and a player.
        if (client.field_1687 == null || client.field_1724 == null) return;
        // Loads once per world, because the world-change branch above nulls savedKey.
        if (savedKey == null) load(client);
        if (forgetSaved.get()) {
            // Reset first so the toggle acts once per click.
            forgetSaved.set(false);
            // Only entries still marked "saved" are dropped. Spawners seen live this session stay,
            // and because dirty is set they are written back on the next save.
            spawners.values().removeIf(s -> "saved".equals(s.via));
            try {
                // savedKey is non-null here because load() ran above in this tick or an earlier
                // one.
                java.nio.file.Files.deleteIfExists(file(savedKey));
            } catch (java.io.IOException ignored) {
            }
            dirty = true;
        }
        if (!mined.isEmpty()) { // destroyed spawners stop beaming and forget their mark
            for (class_2338 pos : mined) {
                spawners.remove(pos);
                packetSpawners.remove(pos);
            }
            mined.clear();
            dirty = true;
        }
        // A periodic flush every 100 ticks, besides the flushes on world change and disable.
        if (ticks % 100 == 0) save();
        // The scan runs once every 20 ticks, on ticks where ticks % 20 == 1.
        if (ticks % 20 != 1) return;

        class_638 world = client.field_1687;
        int r = radius.get().intValue();
        int cx = client.field_1724.method_31476().field_9181;
        int cz = client.field_1724.method_31476().field_9180;
        HashSet<class_2338> present = new HashSet<>();
        ArrayList<Spawner> fresh = new ArrayList<>();

        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                class_2818 chunk = world.method_2935().method_2857(x, z, class_2806.field_12803, false);
                if (chunk == null) continue;
                for (class_2586 be : chunk.method_12214().values()) {
                    if (!(be instanceof class_2636 spawner)) continue;
                    class_2338 pos = spawner.method_11016().method_10062();
                    // present records every position confirmed this pass. It also keeps
                    // position-only records from adding a second entry for a spawner already read
                    // from its block entity.
                    present.add(pos);
                    // re-read the mob every pass so a changed spawner updates its label
                    String mob = mobName(world, spawner, pos);
                    Spawner known = spawners.get(pos);
                    if (known != null) {
                        // A changed mob, or a saved entry confirmed live, marks the file for
                        // rewriting so it keeps the current mob.
                        if (!mob.equals(known.mob) || "saved".equals(known.via)) dirty = true;
                        known.mob = mob;
                        // seen live again: no longer just a saved entry
                        if ("saved".equals(known.via)) known.via = null;
                        // Already known, so it is not treated as fresh and pops no notification.
                        continue;
                    }
                    Spawner found = new Spawner(pos, mob);
                    spawners.put(pos, found);
                    fresh.add(found);
                }
            }
        }

        // no block entity yet: section palette scans find spawner blocks in
        // loaded chunks
        scanBlocks(world, cx, cz, r);
        // holograms: servers name hidden spawners with text right above them
        scanHolograms(world);

        // position-only spawners: beamed by position alone
        for (var entry : packetSpawners.entrySet()) {
            class_2338 pos = entry.getKey();
            // Uses the same chunk square as the scan. When present.add returns false, the
            // block-entity reading already covered this position and wins.
            if (Math.abs((pos.method_10263() >> 4) - cx) > r
                    || Math.abs((pos.method_10260() >> 4) - cz) > r || !present.add(pos)) continue;
            Spawner known = spawners.get(pos);
            if (known != null) {
                // A "Mob" placeholder never overwrites a real name.
                if (!"Mob".equals(entry.getValue()[0])) known.mob = entry.getValue()[0];
                // seen again: replace the "saved" marker with how it was found now
                if ("saved".equals(known.via)) { known.via = entry.getValue()[1]; dirty = true; }
                continue;
            }
            Spawner found = new Spawner(pos, entry.getValue()[0]);
            found.via = entry.getValue()[1];
            spawners.put(pos, found);
            fresh.add(found);
        }

        // without remember, drop spawners missing from the scanned, loaded terrain;
        // ones in unloaded or unscanned chunks get the benefit of the doubt
        if (!remember.get()) spawners.keySet().removeIf(pos -> !present.contains(pos) && isLoaded(world, pos)
                && Math.abs((pos.method_10263() >> 4) - cx) <= r && Math.abs((pos.method_10260() >> 4) - cz) <= r);
        if (!fresh.isEmpty()) dirty = true;

        // nearest-first list, trimmed to the draw budget
        nearest.clear();
        nearest.addAll(spawners.values());
        class_243 eye = client.field_1724.method_33571();
        // Squared distance is enough for ordering and skips the square root.
        nearest.sort(java.util.Comparator.comparingDouble(s -> class_243.method_24953(s.pos).method_1025(eye)));
        while (nearest.size() > MAX_BEAMS) nearest.remove(nearest.size() - 1);

        // Runs after nearest is rebuilt, so a fresh spawner's beam is available on the same pass.
        announce(fresh);
    }

    /**
     * Finds spawner blocks in loaded terrain without their block entities:
     * sections without a spawner in their palette are skipped before any
     * block is read.
     */
    private void scanBlocks(class_638 world, int cx, int cz, int r) {
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                class_2818 chunk = world.method_2935().method_2857(x, z, class_2806.field_12803, false);
                if (chunk == null) continue;
                class_2826[] sections = chunk.method_12006();
                for (int s = 0; s < sections.length; s++) {
                    class_2826 section = sections[s];
                    if (section == null || section.method_38292()) continue;
                    if (!section.method_19523(st -> st.method_27852(class_2246.field_10260))) continue;
                    // Sections count up from the chunk's bottom. For example, a bottom of -64 with
                    // s = 5 gives baseY = -64 + 80 = 16.
                    int baseY = chunk.method_31607() + s * 16;
                    for (int ly = 0; ly < 16; ly++) {
                        for (int lz = 0; lz < 16; lz++) {
                            for (int lx = 0; lx < 16; lx++) {
                                if (!section.method_12254(lx, ly, lz).method_27852(class_2246.field_10260)) continue;
                                // an earlier record already holds this one: don't
                                // clobber it with the generic mark
                                packetSpawners.putIfAbsent(new class_2338(
                                        (x << 4) + lx, baseY + ly, (z << 4) + lz),
                                        new String[]{"Mob", "block"});
                            }
                        }
                    }
                }
            }
        }
    }

    /** Anchors spawners by the name texts servers hang above them. */
    private void scanHolograms(class_638 world) {
        for (class_1297 e : world.method_18112()) {
            class_2561 text = e instanceof class_8113.class_8123 display ? display.method_48915()
                    : e.method_16914() ? e.method_5797() : null;
            if (text == null) continue;
            // Strips formatting pairs of § plus one character before matching.
            String plain = text.getString().replaceAll("§.", "").trim();
            if (!plain.toLowerCase(java.util.Locale.ROOT).contains("spawner")) continue;
            // anchor on the first spawner within three blocks below the label,
            // falling back to the block right under it
            class_2338 at = e.method_24515();
            // The block directly under the label is used when none of the three blocks below is a
            // spawner.
            class_2338 spawner = at.method_10074();
            for (int d = 1; d <= 3; d++) {
                if (world.method_8320(at.method_10087(d)).method_27852(class_2246.field_10260)) {
                    spawner = at.method_10087(d);
                    break;
                }
            }
            // mob name out of "Husk Spawner" style labels
            // — length-capped: this regex runs on every named entity every pass
            String label = plain.length() > 32 ? plain.substring(0, 32) : plain;
            // Example: "Zombie Spawner x2" becomes "Zombie" once the word "spawner" and everything
            // after it is cut and non-letters are removed. An empty result falls back to "Mob".
            String mob = label.replaceAll("(?i)\\s*spawners?\\b.*", "").replaceAll("[^A-Za-z ]", "").trim();
            // put, not putIfAbsent: the hologram reading replaces any earlier record at that
            // position on every pass.
            packetSpawners.put(spawner.method_10062(),
                    new String[]{mob.isEmpty() ? "Mob" : mob, "hologram"});
        }
    }

    private static boolean isLoaded(class_638 world, class_2338 pos) {
        return world.method_2935().method_2857(pos.method_10263() >> 4, pos.method_10260() >> 4,
                class_2806.field_12803, false) != null;
    }

    /** The mob the spawner is set to, or a placeholder when it has none or
     *  reading it fails. */
    private static String mobName(class_638 world, class_2636 spawner, class_2338 pos) {
        // Any runtime failure while reading the spawner's entity gives the "Mob" placeholder.
        try {
            class_1297 entity = spawner.method_11390().method_8283(world, pos);
            if (entity == null) return "Mob";
            return entity.method_5864().method_5897().getString();
        } catch (RuntimeException e) {
            return "Mob";
        }
    }

    private void announce(ArrayList<Spawner> fresh) {
        if (fresh.isEmpty()) return;
        // At most three notifications, then one summary card. For example, five fresh spawners
        // give three cards plus "2 more spawners".
        int shown = 0;
        for (Spawner s : fresh) {
            if (shown++ >= 3) break;
            Notifications.push(s.title(),
                    "at " + s.pos.method_10263() + ", " + s.pos.method_10264() + ", " + s.pos.method_10260(),
                    null, new class_1799(class_1802.field_8849), color.get() | 0xFF000000, 6F);
        }
        if (fresh.size() > 3) {
            Notifications.push((fresh.size() - 3) + " more spawners", "nearby",
                    null, new class_1799(class_1802.field_8849), color.get() | 0xFF000000, 6F);
        }
        // the chime: three short rising notes
        if (sound.get() && volume.get() > 0D) {
            queue(0, class_3417.field_14793.comp_349(), 0.749F, 0.55F); // chime G (G5) — two low notes,
            queue(0, class_3417.field_14624.comp_349(), 0.749F, 0.45F); // doubled for body, a touch quieter
            queue(3, class_3417.field_14793.comp_349(), 0.944F, 0.55F); // chime B (B5) — rising
            queue(6, class_3417.field_14793.comp_349(), 1.122F, 0.60F); // chime D (D6) — the high landing
            queue(6, class_3417.field_26980, 0.9F, 1F); // a second sound under the final note
        }
    }

    /**
     * delay is in ticks from now. Since playNotes runs before the scan in onTick, a delay of 0
     * fires on the following tick.
     */
    private void queue(int delay, class_3414 sound, float pitch, float volume) {
        notes.add(new Note(ticks + delay, sound, pitch, volume));
    }

    /** Plays the notes that are due, scaled by the volume setting. */
    private void playNotes(class_310 client) {
        // The percent setting becomes a factor: 80 gives 0.8, so a 0.55 note plays at 0.44.
        float master = volume.get().floatValue() / 100F;
        // Notes not yet due stay queued, and fired ones are removed in the same pass.
        notes.removeIf(note -> {
            if (note.at() > ticks) return false;
            client.method_1483().method_4873(
                    class_1109.method_4757(note.sound(), note.pitch(), note.volume() * master));
            return true;
        });
    }

    /** Draws every nearby spawner's beam as one batched pass per layer. */
    private void onWorldRender(WorldRenderContext context) {
        if (!beam.get() || nearest.isEmpty()) return;
        class_12075 camera = context.worldState().field_63082;
        if (camera == null || !camera.field_63079 || camera.field_63078 == null
                || context.matrices() == null || context.consumers() == null) return;
        class_243 eye = camera.field_63078;
        class_4587.class_4665 m = context.matrices().method_23760();
        // Wall-clock seconds drive every animation, so the motion speed does not depend on frame
        // rate.
        double seconds = System.nanoTime() * 1e-9D;
        int base = color.get() | 0xFF000000;

        // Pass 1 (the cheap part): every beam column, batched into one through-wall
        // buffer.
        class_4588 fill = context.consumers().method_73477(SusChunkRenderLayers.THROUGH_WALL_FILL);
        for (int i = 0; i < nearest.size(); i++) {
            Spawner s = nearest.get(i);
            // Camera-relative coordinates keep float precision close to the camera.
            float x = (float) (s.pos.method_10263() + 0.5 - eye.field_1352);
            float z = (float) (s.pos.method_10260() + 0.5 - eye.field_1350);
            float y0 = (float) (BOTTOM - eye.field_1351);
            float yTop = beamTop(s, eye);
            // Adding i offsets each beam's phase so neighbouring beams don't pulse in step.
            float pulse = 0.5F + 0.5F * (float) Math.sin(seconds * 2.4 + i); // per-beam phase
            // wide, faint outer aura
            column(m, fill, x, z, y0, yTop, 0.62F, alpha(base, (int) (26 + 18 * pulse)));
            // tight, bright core
            column(m, fill, x, z, y0, yTop, 0.22F, alpha(Theme.lighten(base, 0.35F), (int) (120 + 60 * pulse)));
        }

        // Pass 2 (the detail): the helix, rings and core box; the helix and rings
        // are limited to within DETAIL_RANGE of the camera height.
        class_4588 lines = context.consumers().method_73477(SusChunkRenderLayers.THROUGH_WALL_FILL);
        // Both passes take the same through-wall layer.
        for (int i = 0; i < nearest.size(); i++) {
            Spawner s = nearest.get(i);
            float x = (float) (s.pos.method_10263() + 0.5 - eye.field_1352);
            float z = (float) (s.pos.method_10260() + 0.5 - eye.field_1350);
            float y0 = (float) (BOTTOM - eye.field_1351);
            // The centre of the spawner block, relative to the camera. The rings start here, and
            // the cage is drawn around it.
            float sy = (float) (s.pos.method_10264() + 0.5 - eye.field_1351);
            float yTop = beamTop(s, eye);
            float pulse = 0.5F + 0.5F * (float) Math.sin(seconds * 2.4 + i);
            helix(m, lines, x, z, y0, yTop, seconds, base);
            rings(m, lines, x, z, sy, y0, yTop, seconds, base);
            blockBox(m, lines, x, sy, z, alpha(Theme.lighten(base, 0.3F), 180 + (int) (70 * pulse)));
        }
    }

    /** Top of the beam at this moment: climbs from the floor to {@link #TOP} over a
     *  moment when the spawner first shows up, so it reads as switching on, then holds. */
    private static float beamTop(Spawner s, class_243 eye) {
        // appear goes from 0 to 1 over 1.2 seconds. At 0.6 seconds it is 0.5 before easing.
        float appear = (float) Math.min(1D, (System.nanoTime() - s.foundAt) * 1e-9D / 1.2D);
        // Fully grown, the beam spans TOP - BOTTOM = 400 blocks, shifted into camera space.
        return (float) (BOTTOM + (TOP - BOTTOM) * GuiMotion.outCubic(appear) - eye.field_1351);
    }

    private static int alpha(int color, int a) {
        // Out-of-range alpha is clamped. For example, alpha(0xFFFF3B6B, 44) gives 0x2CFF3B6B.
        return (Math.clamp(a, 0, 255) << 24) | (color & 0xFFFFFF);
    }

    /** A vertical four-sided column: the beam. Vertices are position and colour only. */
    private static void column(class_4587.class_4665 m, class_4588 out, float cx, float cz,
                               float y0, float y1, float half, int color) {
        // four corners of the footprint; quads connect them into the four faces
        float[][] corners = {
                {cx - half, cz - half}, {cx + half, cz - half},
                {cx + half, cz + half}, {cx - half, cz + half}
        };
        for (int k = 0; k < 4; k++) {
            float[] a = corners[k];
            // The (k + 1) % 4 wraps the last corner back to the first, closing the fourth face.
            float[] b = corners[(k + 1) % 4];
            quad(m, out, a[0], a[1], b[0], b[1], y0, y1, color);
        }
    }

    private static void quad(class_4587.class_4665 m, class_4588 out, float ax, float az,
                             float bx, float bz, float y0, float y1, int color) {
        out.method_56824(m, ax, y0, az).method_39415(color);
        out.method_56824(m, bx, y0, bz).method_39415(color);
        out.method_56824(m, bx, y1, bz).method_39415(color);
        out.method_56824(m, ax, y1, az).method_39415(color);
    }

    /** Ribbon between two points with the given width. */
    private static void line(class_4587.class_4665 m, class_4588 out, float x0, float y0, float z0,
                             float x1, float y1, float z1, int color, float width) {
        Ribbons.line(m, out, x0, y0, z0, x1, y1, z1, color, width);
    }

    // lowest height, relative to the camera, the helix is drawn at
    private static final float DETAIL_BOTTOM = -DETAIL_RANGE;

    /**
     * A double helix of light climbing the beam: two strands half a turn apart,
     * spinning slowly, made of short chords. Only the part within
     * {@link #DETAIL_RANGE} of the camera height is drawn.
     */
    private static void helix(class_4587.class_4665 m, class_4588 out, float cx, float cz,
                              float y0, float y1, double seconds, int color) {
        final float radius = 0.9F;
        final float blocksPerTurn = 24F;
        final float step = 2F; // target chord length in blocks
        // The window is clamped to 72 blocks below and above the camera, so a full 400-block beam
        // draws at most 144 blocks of helix.
        float from = Math.max(y0, DETAIL_BOTTOM);
        float to = Math.min(y1, DETAIL_RANGE);
        if (to <= from) return;
        // at least 4 chords so a short span still coils
        int steps = Math.max(4, (int) Math.ceil((to - from) / step));
        for (int strand = 0; strand < 2; strand++) {
            // Adding PI puts the second strand half a turn from the first.
            double phase = seconds * 2.2D + strand * Math.PI;
            float px = 0F;
            float py = 0F;
            float pz = 0F;
            for (int k = 0; k <= steps; k++) {
                float y = from + (to - from) * k / steps;
                // The angle is measured from the beam floor, not the window, so the coil stays
                // fixed on the beam as the camera moves up or down.
                double angle = phase + ((y - y0) / blocksPerTurn) * Math.PI * 2D;
                float x = cx + (float) Math.cos(angle) * radius;
                float z = cz + (float) Math.sin(angle) * radius;
                // The first point only seeds the previous position.
                if (k > 0) line(m, out, px, py, pz, x, y, z, alpha(color, 170), 2.4F);
                px = x;
                py = y;
                pz = z;
            }
        }
    }

    /**
     * Slow expanding rings riding the column both ways from the spawner — the
     * "scan" motif. A few phase-staggered copies of the one ring, swelling and
     * fading over their travel, climbing to the beam top and sweeping down to its
     * base (the ones below the spawner dimmer).
     */
    private static void rings(class_4587.class_4665 m, class_4588 out, float cx, float cz,
                              float sy, float y0, float y1, double seconds, int color) {
        final int count = 4;
        for (int r = 0; r < count; r++) {
            // The four copies sit a quarter cycle apart. At 0 seconds, r = 1 gives t = 0.25.
            float t = (float) ((seconds * 0.35 + r / (float) count) % 1.0); // 0 at spawner → 1 at the end
            float fade = 1F - t;
            float up = sy + (y1 - sy) * t;   // climbs to the top of the beam
            float down = sy - (sy - y0) * t; // sweeps to the floor
            // The ring opens from a half-width of 1.1 to 1.7 as t goes from 0 to 1.
            float half = 1.1F + 0.6F * (1F - fade); // opens as it travels
            int ringColor = alpha(Theme.lighten(color, 0.4F), (int) (230 * fade));
            // Like the helix, rings are drawn only within DETAIL_RANGE of the camera height.
            if (up <= y1 && Math.abs(up) < DETAIL_RANGE)
                square(m, out, cx, up, cz, half, ringColor, 3F);
            if (down >= y0 && Math.abs(down) < DETAIL_RANGE)
                square(m, out, cx, down, cz, half, alpha(color, (int) (150 * fade)), 2F);
        }
    }

    /** A thick-lined square ring at height {@code y}: four bars. */
    private static void square(class_4587.class_4665 m, class_4588 out, float cx,
                               float y, float cz, float half, int color, float width) {
        line(m, out, cx - half, y, cz - half, cx + half, y, cz - half, color, width);
        line(m, out, cx + half, y, cz - half, cx + half, y, cz + half, color, width);
        line(m, out, cx + half, y, cz + half, cx - half, y, cz + half, color, width);
        line(m, out, cx - half, y, cz + half, cx - half, y, cz - half, color, width);
    }

    /**
     * The spawner itself marked out as a block-sized cage — twelve bright bars
     * framing one block's cell — so the exact block reads through walls.
     */
    private static void blockBox(class_4587.class_4665 m, class_4588 out, float cx, float cy,
                                 float cz, int color) {
        final float h = 0.52F; // a touch wider than a block: a cage, not the block face
        square(m, out, cx, cy - h, cz, h, color, 3F);
        square(m, out, cx, cy + h, cz, h, color, 3F);
        for (int sxz = 0; sxz < 4; sxz++) {
            // Bit 0 picks the x side and bit 1 the z side, so the four values cover the four
            // vertical edges.
            float dx = (sxz & 1) == 0 ? -h : h;
            float dz = (sxz & 2) == 0 ? -h : h;
            line(m, out, cx + dx, cy - h, cz + dz, cx + dx, cy + h, cz + dz, color, 3F);
        }
    }

    /**
     * Label cards for the nearest spawners, projected from world to screen and
     * drawn at {@link #LABEL_SCALE}; ones behind the camera or off screen are
     * skipped.
     */
    private void onHud(class_332 c, class_9779 counter) {
        if (!label.get() || nearest.isEmpty()) return;
        class_310 client = class_310.method_1551();
        class_4184 camera = client.field_1773.method_19418();
        // No cards when the camera is not ready.
        if (camera == null || !camera.method_19332()) return;

        // The renderer's own world->clip matrices are not in reach from render
        // events, so rebuild them: projection at the camera's fov, and the inverse
        // camera rotation (quaternion conjugate) for world->view.
        float tick = counter.method_60637(true);
        float fov = ((GameRendererInvoker) client.field_1773).fenrafen$getFov(camera, tick, true);
        Matrix4f projection = client.field_1773.method_22973(fov);
        // For a unit quaternion the conjugate is the inverse, turning world offsets into view
        // space.
        Quaternionf inverse = new Quaternionf(camera.method_23767()).conjugate();
        class_243 cam = camera.method_71156();

        float sw = c.method_51421();
        float sh = c.method_51443();
        int accent = color.get() | 0xFF000000;

        Gfx.set(0F, 0F, LABEL_SCALE); // draw the cards at label scale
        try {
            for (Spawner s : nearest) {
                // anchor point 1.7 blocks above the spawner block -> clip space
                double ly = s.pos.method_10264() + 1.7D;
                Vector3f v = new Vector3f(
                        (float) (s.pos.method_10263() + 0.5D - cam.field_1352),
                        (float) (ly - cam.field_1351),
                        (float) (s.pos.method_10260() + 0.5D - cam.field_1350));
                inverse.transform(v);
                Vector4f clip = projection.transform(new Vector4f(v, 1F));
                // Points with w near zero or negative are behind the camera, and dividing by them
                // would flip or explode.
                if (clip.w <= 0.05F) continue; // behind the near plane
                float nx = clip.x / clip.w;
                float ny = clip.y / clip.w;
                // The 1.2 margin keeps cards whose anchor is just off screen, so a card half in
                // view still shows.
                if (Math.abs(nx) > 1.2F || Math.abs(ny) > 1.2F) continue; // outside the view

                // Maps normalised coordinates to pixels, with y flipped because screen y grows
                // downward. nx = ny = 0 lands on the screen centre.
                float px = (nx * 0.5F + 0.5F) * sw;
                float py = (1F - (ny * 0.5F + 0.5F)) * sh;
                // The distance is taken from the player's eye, not the camera.
                double distance = Math.sqrt(class_243.method_24953(s.pos).method_1025(client.field_1724.method_33571()));
                // the card is drawn in scaled units
                tag(c, s, px / LABEL_SCALE, py / LABEL_SCALE, distance, accent);
            }
        } finally {
            Gfx.reset();
        }
    }

    /** One anchored label card in scaled coordinates, fading in as its beam rises:
     *  the spawner's icon, then the mob and its live distance, centred on the beam. */
    private static void tag(class_332 c, Spawner s, float cx, float cy, double distance, int accent) {
        String title = s.title();
        // The source tag appears only for entries with a non-null via.
        String sub = Math.round(distance) + "m  \u00b7  Y " + s.pos.method_10264()
                + (s.via != null ? "  \u00b7  " + s.via : "");
        // The extra 50 leaves room for the icon plate and padding.
        float w = Math.max(StudioDraw.width(title, 12F), StudioDraw.width(sub, 11F)) + 50F;
        float h = 36F;
        float x = cx - w / 2F;
        float y = cy - h / 2F;
        // eases in with the beam instead of popping the instant the spawner is found
        float appear = (float) Math.min(1D, (System.nanoTime() - s.foundAt) * 1e-9D / 0.6D);
        float base = Gfx.alpha;
        Gfx.alpha = base * appear;

        Gfx.glow(c, x, y, w, h, 10F, 3, 3F, Theme.alpha(accent, 22));
        int stroke = Theme.mix(0xFF41304C, accent, 0.55F);
        StudioDraw.frame(c, x, y, w, h, 10F, stroke, 0xFF16111D);
        // the spawner's icon on an accent-tinted round plate
        StudioDraw.round(c, x + 7, y + 7, 22, 22, 11F, Theme.mix(0xFF352A43, accent, 0.25F));
        Gfx.item(c, SPAWNER_ICON, x + 10, y + 10, 16);
        StudioDraw.text(c, title, x + 37F, y + 13F, 0xFFFFFFFF, 12F);
        StudioDraw.text(c, sub, x + 37F, y + 26F, Theme.lighten(accent, 0.45F), 11F);
        // Restores the caller's alpha. Every other card scales against that same base.
        Gfx.alpha = base;
    }
}
