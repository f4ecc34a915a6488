// The host program's part, played by the stand-in: starts the mod the way Fabric does, builds a small
// world, ticks and renders it, and delivers input through the same hooks the mod's mixins hand on.
package standin;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.mixin.GameRendererInvoker;
import dev.fenrafen.mixin.HandledScreenAccessor;
import dev.fenrafen.module.combat.AutoCrit;
import dev.fenrafen.module.combat.Range;
import dev.fenrafen.module.player.Freecam;
import dev.fenrafen.module.player.Freelook;
import dev.fenrafen.module.render.Hud;
import dev.fenrafen.module.world.BlockEsp;
import dev.fenrafen.module.world.ServerLightCache;
import dev.fenrafen.module.world.SpawnerNotifier;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.joml.Matrix4f;

public final class Host {
    public final class_310 client;
    public class_638 world;
    public class_746 player;
    public class_636 interactions;
    public class_634 network;
    public class_4597.class_4598 worldBuffers = new class_4597.class_4598();
    /** The world labels submitted to the command queue during the last frame; worldBuffers counts that frame's vertices. */
    public final List<String> labels = new ArrayList<>();
    private final long window;

    private Host() {
        client = new class_310();
        client.field_1773 = new Renderer(client);
        client.field_1705 = new InGameHud(client);
        window = client.method_22683().method_4490();
    }

    /** Starts the client and the mod with its config dir, as Fabric does: entrypoints, then client started. */
    public static Host start(Path configDir) {
        System.setProperty("fabric.configDir", configDir.toString());
        Host host = new Host();
        for (ClientModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
            entrypoint.onInitializeClient();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(host.client);
        return host;
    }

    /** An empty world with a floor, joined by the local player. */
    public Host joinEmpty() {
        world = new World();
        network = new Network(world);
        interactions = new Interactions();
        player = new Player(world, network);
        player.method_5814(0.5, 64, 0.5);
        world.method_53875(player);
        for (int x = -24; x < 24; x++)
            for (int z = -24; z < 24; z++) world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
        client.field_1687 = world;
        client.field_1724 = player;
        client.field_1761 = interactions;
        return this;
    }

    /** The example world: another player, a zombie, a cow, an end crystal on obsidian, a spawner, chests, and a mined-out geode at chunk 0,5 with the chunks around it loaded; the player has Speed II. */
    public Host join() {
        joinEmpty();
        class_745 enemy = new class_745(world, "Enemy");
        enemy.method_5814(0.5, 64, 3.0);
        enemy.blocking = true; // holds up a shield
        world.method_53875(enemy);
        class_1642 zombie = new class_1642(world);
        zombie.method_5814(-3.5, 64, 0.5);
        world.method_53875(zombie);
        class_1430 cow = new class_1430(world);
        cow.method_5814(4.5, 64, -3.5);
        world.method_53875(cow);
        world.method_8652(new class_2338(2, 63, 4), class_2246.field_10540.method_9564(), 3);
        world.method_53875(new class_1511(world, 2.5, 64, 4.5));
        world.method_8652(new class_2338(8, 40, 8), class_2246.field_10260.method_9564(), 3);
        ((class_2636) world.method_8321(new class_2338(8, 40, 8))).setEntityType(class_1299.field_6051);
        world.method_8652(new class_2338(6, 64, -6), class_2246.field_10034.method_9564(), 3);
        world.method_8652(new class_2338(7, 64, -6), class_2246.field_10034.method_9564(), 3);
        geode(8, 30, 88);
        for (int x = -1; x <= 1; x++) for (int z = 4; z <= 6; z++) world.loadChunk(x, z);
        class_1661 inventory = player.method_31548();
        inventory.method_5447(0, new class_1799(class_1802.field_8802));
        inventory.method_5447(1, new class_1799(class_1802.field_8556));
        inventory.method_5447(2, new class_1799(class_1802.field_8288));
        inventory.method_5447(3, new class_1799(class_1802.field_8801, 64));
        inventory.method_5447(4, new class_1799(class_1802.field_23141, 16));
        inventory.method_5447(5, new class_1799(class_1802.field_8301, 64));
        inventory.method_5447(6, new class_1799(class_1802.field_8281, 64));
        inventory.method_5447(9, new class_1799(class_1802.field_8288));
        player.method_6092(new class_1293(class_6880.method_40223(new class_1291("Speed")), 1200, 1));
        tick(1);
        return this;
    }

    /** A mined-out geode around (x, y, z): smooth basalt and calcite shells, budding amethyst left in an emptied lining. */
    public void geode(int x, int y, int z) {
        for (int dx = -4; dx <= 4; dx++) for (int dy = -4; dy <= 4; dy++) for (int dz = -4; dz <= 4; dz++) {
            int d = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
            class_2248 block = d == 4 ? class_2246.field_29032 : d == 3 ? class_2246.field_27114
                    : d == 2 && (dx + dy + dz) % 3 == 0 ? class_2246.field_27160 : null;
            if (block != null) world.method_8652(new class_2338(x + dx, y + dy, z + dz), block.method_9564(), 3);
        }
    }

    /** One client tick: queued tasks, the crosshair target, entity ticks, then Fabric's end-of-tick event. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.runTasks();
            if (world != null) client.field_1765 = crosshair();
            if (world != null) for (class_1297 entity : world.method_18112()) entity.method_5773();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /** The nearest entity (within entity reach) or block (within block reach) on the player's look line, or null. */
    private class_239 crosshair() {
        class_243 eye = player.method_33571();
        double yaw = Math.toRadians(player.method_36454()), pitch = Math.toRadians(player.method_36455());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        class_2338 last = class_2338.method_49637(eye.field_1352, eye.field_1351, eye.field_1350);
        for (double t = 0; t <= Math.max(player.method_55754(), player.method_55755()); t += 0.02) {
            class_243 p = new class_243(eye.field_1352 + dx * t, eye.field_1351 + dy * t, eye.field_1350 + dz * t);
            if (t <= player.method_55755())
                for (class_1297 e : world.method_18112()) if (e != player && e.method_5829().method_1006(p)) return new class_3966(e);
            class_2338 pos = class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350);
            if (t <= player.method_55754() && !world.method_8320(pos).method_26215()) return new class_3965(p, class_2350.method_10142(
                    last.method_10263() - pos.method_10263(), last.method_10264() - pos.method_10264(), last.method_10260() - pos.method_10260()), pos, false);
            last = pos;
        }
        return null;
    }

    /** Opens the inventory screen with the mouse over a slot (a screen-handler id); the frame drawn then focuses it. */
    public Inventory openInventory(int slotId) {
        Inventory screen = new Inventory(player);
        client.method_1507(screen);
        screen.pointAt(slotId);
        frame();
        return screen;
    }

    /** A key press and release, handed first to the engine as the keyboard mixin does; a press it consumes goes no further. */
    public void key(int code) {
        hold(code);
        release(code);
    }

    /** A key press that stays down until {@link #release}. */
    public void hold(int code) {
        if (!ClientEngine.getInstance().keyPressed(code)) client.field_1774.method_1466(window, 1, new class_11908(code, 0, 0));
    }

    public void release(int code) {
        client.field_1774.method_1466(window, 0, new class_11908(code, 0, 0));
    }

    /** Mouse movement while playing: the game turns the player by it, through the look mixin's hook. */
    public void look(double dx, double dy) {
        if (client.field_1755 == null && player != null) player.method_5872(dx, dy);
    }

    /** Typing as the game delivers it: each character's key press (unless the keyboard mixin consumed it), the character, the release. */
    public void type(String text) {
        text.codePoints().forEach(cp -> {
            int code = cp >= 'a' && cp <= 'z' ? cp - 32 : cp >= ' ' && cp <= '`' ? cp : -1;
            if (!ClientEngine.getInstance().keyPressed(code)) client.field_1774.method_1466(window, 1, new class_11908(code, 0, 0));
            client.field_1774.method_1457(window, new class_11905(cp, 0));
            client.field_1774.method_1466(window, 0, new class_11908(code, 0, 0));
        });
    }

    /** A click at scaled GUI coordinates: press and release, through the mouse mixin's hooks. */
    public void click(double x, double y, int button) {
        double scale = client.method_22683().method_4495();
        client.field_1729.moveTo(x * scale, y * scale);
        mouseButton(button, 1);
        mouseButton(button, 0);
    }

    /** Press at one point, move to another with the button held, release there. */
    public void drag(double x1, double y1, double x2, double y2, int button) {
        double scale = client.method_22683().method_4495();
        client.field_1729.moveTo(x1 * scale, y1 * scale);
        mouseButton(button, 1);
        client.field_1729.moveTo(x2 * scale, y2 * scale);
        mouseButton(button, 0);
    }

    public void scroll(double x, double y, double amount) {
        double scale = client.method_22683().method_4495();
        client.field_1729.moveTo(x * scale, y * scale);
        client.field_1729.method_1598(window, 0, amount);
    }

    /** MouseButtonMixin's logic, then the game's own handling unless it cancelled. */
    private void mouseButton(int button, int action) {
        ClientEngine engine = ClientEngine.getInstance();
        if (button != 0) {
            if (action == 1 && engine.mouseButtonPressed(button)) return;
        } else if (action == 0) {
            engine.mouseReleased();
        } else {
            class_1041 w = client.method_22683();
            if (engine.mouseClicked(client.field_1729.method_68879(w), client.field_1729.method_68883(w))) return;
        }
        client.field_1729.method_1601(window, new class_11910(button, 0), action);
    }

    /** One frame: the camera update, the world render event and the hand, then the open screen or the HUD, painted into an image. */
    public class_332 frame() {
        class_1041 w = client.method_22683();
        class_332 context = new class_332(client, w.method_4486(), w.method_4502());
        class_9779 tick = new class_9779.Constant(1f);
        if (world != null && player != null) {
            class_11658 state = new class_11658();
            class_4184 camera = client.field_1773.method_19418();
            camera.method_19321(world, player, false, false, 1f);
            state.field_63082.field_63078 = camera.method_71156();
            state.field_63082.field_63079 = true;
            class_4587 matrices = new class_4587();
            labels.clear();
            worldBuffers.counts.clear();
            class_11659 queue = (m, pos, y, label, notSneaking, light, distance, cameraState) -> labels.add(label.getString());
            WorldRenderEvents.END_MAIN.invoker().endMain(new WorldRenderContext() {
                public class_11658 worldState() { return state; }
                public class_4587 matrices() { return matrices; }
                public class_4597 consumers() { return worldBuffers; }
                public class_11659 commandQueue() { return queue; }
            });
            ((Renderer) client.field_1773).method_3172(1f, false, new Matrix4f());
        }
        int mx = (int) client.field_1729.method_68879(w), my = (int) client.field_1729.method_68883(w);
        if (client.field_1755 != null) {
            client.field_1755.method_25420(context, mx, my, 1f);
            client.field_1755.method_25394(context, mx, my, 1f);
        } else {
            client.field_1705.method_1753(context, tick);
            HudElementRegistry.renderAll(context, tick);
        }
        return context;
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }

    /** The local player; its entity interaction range passes through Range as EntityRangeMixin does. */
    private static final class Player extends class_746 {
        Player(class_638 world, class_634 network) {
            super(world, network, "Player");
            field_3913 = new KeyboardInput(class_310.method_1551().field_1690);
        }

        /** FreecamLookMixin: the mouse turns the active freecam or freelook instead of the player. */
        @Override
        public void method_5872(double cursorDeltaX, double cursorDeltaY) {
            if (Freecam.active() != null) Freecam.active().look(cursorDeltaX, cursorDeltaY);
            else if (Freelook.active() != null) Freelook.active().look(cursorDeltaX, cursorDeltaY);
            else super.method_5872(cursorDeltaX, cursorDeltaY);
        }

        @Override
        public double method_55755() {
            double range = super.method_55755();
            double adjusted = Range.adjust(range);
            return adjusted != range ? adjusted : range;
        }
    }

    /** A server block update is seen by SpawnerNotifier before it applies and by BlockEsp after, as BlockUpdateMixin's HEAD and TAIL hooks do. */
    private static final class World extends class_638 {
        @Override
        public void method_41928(class_2338 pos, class_2680 state, int flags) {
            SpawnerNotifier.blockUpdate(pos, state);
            super.method_41928(pos, state, flags);
            BlockEsp.blockChanged(this, pos);
            ServerLightCache.get().markDirty(pos);
        }
    }

    /** Received packets reach SpawnerNotifier and ServerLightCache after they apply, as SpawnerPacketMixin's and LightPacketMixin's TAIL hooks do. */
    private static final class Network extends class_634 {
        Network(class_638 world) { super(world); }

        @Override
        public void method_11128(class_2672 packet) {
            super.method_11128(packet);
            ServerLightCache.get().applyUpdate(packet.method_11523(), packet.method_11524(), packet.method_38599(), class_310.method_1551().field_1687);
            if (!SpawnerNotifier.listening()) return;
            packet.method_38598().method_38587(packet.method_11523(), packet.method_11524()).accept((pos, type, nbt) -> {
                if (type == class_2591.field_11889) SpawnerNotifier.packetSpawner(pos.method_10062(), nbt);
            });
        }

        @Override
        public void method_11143(class_2676 packet) {
            super.method_11143(packet);
            ServerLightCache.get().applyUpdate(packet.method_11558(), packet.method_11554(), packet.method_38600(), class_310.method_1551().field_1687);
        }

        @Override
        public void method_11094(class_2622 packet) {
            super.method_11094(packet);
            if (SpawnerNotifier.listening() && packet.method_11291() == class_2591.field_11889)
                SpawnerNotifier.packetSpawner(packet.method_11293().method_10062(), packet.method_11290());
        }
    }

    /** The attack request runs AutoCrit first, as AttackEntityMixin does. */
    private static final class Interactions extends class_636 {
        @Override
        public void method_2918(class_1657 attacker, class_1297 target) {
            AutoCrit.beforeAttack(target);
            super.method_2918(attacker, target);
        }
    }

    /** The game renderer with GameRendererInvoker's methods, as the mixin adds them. */
    public static final class Renderer extends class_757 implements GameRendererInvoker {
        Renderer(class_310 client) { super(client, new Camera()); }

        /** FreeCameraHandMixin: no hand in a detached view. */
        @Override
        protected void method_3172(float tickProgress, boolean sleeping, Matrix4f matrix) {
            if (Freelook.active() == null && Freecam.active() == null) super.method_3172(tickProgress, sleeping, matrix);
        }

        public float fenrafen$getFov(class_4184 camera, float tickProgress, boolean changingFov) { return method_3196(camera, tickProgress, changingFov); }
        public void fenrafen$tiltViewWhenHurt(class_4587 matrices, float tickProgress) { method_3198(matrices, tickProgress); }
        public void fenrafen$bobView(class_4587 matrices, float tickProgress) { method_3186(matrices, tickProgress); }
    }

    /** FreecamCameraMixin at TAIL of the camera update: the active freecam's or freelook's view. */
    private static final class Camera extends class_4184 {
        @Override
        public void method_19321(class_1937 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickProgress) {
            super.method_19321(area, focused, thirdPerson, inverseView, tickProgress);
            Freecam freecam = Freecam.active();
            Freelook freelook = Freelook.active();
            if (freecam != null) {
                freecam.frame();
                method_19325(freecam.yaw(), freecam.pitch());
                method_19327(freecam.x(), freecam.y(), freecam.z());
                field_18719 = true;
            } else if (freelook != null && focused != null) {
                class_243 origin = freelook.cameraPos(focused, tickProgress);
                method_19325(freelook.yaw(), freelook.pitch());
                method_19327(origin.field_1352, origin.field_1351, origin.field_1350);
                field_18719 = true;
            }
        }
    }

    /** FreecamInputMixin at TAIL of the input tick: no movement while freecam is on. */
    private static final class KeyboardInput extends class_743 {
        KeyboardInput(class_315 options) { super(options); }

        @Override
        public void method_3129() {
            super.method_3129();
            if (Freecam.active() == null) return;
            field_54155 = class_10185.field_54098;
            field_55868 = class_241.field_1340;
        }
    }

    /** VanillaEffectsMixin: the vanilla effects overlay is skipped while Hud hides it. */
    private static final class InGameHud extends class_329 {
        InGameHud(class_310 client) { super(client); }

        @Override
        protected void method_1765(class_332 context, class_9779 tickCounter) {
            if (!Hud.hidesVanillaEffects()) super.method_1765(context, tickCounter);
        }
    }

    /** The player's inventory screen with HandledScreenAccessor, as the mixin adds it. */
    public static final class Inventory extends class_490 implements HandledScreenAccessor {
        public Inventory(class_1657 player) { super(player); }

        public class_1735 fenrafen$focusedSlot() { return field_2787; }

        void pointAt(int slotId) {
            class_1735 slot = method_17577().method_7611(slotId);
            double scale = field_22787.method_22683().method_4495();
            field_22787.field_1729.moveTo((field_2776 + slot.field_7873 + 8) * scale, (field_2800 + slot.field_7872 + 8) * scale);
        }
    }
}
