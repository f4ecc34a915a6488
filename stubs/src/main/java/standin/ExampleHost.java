// The example: plays the game's part for one run. Starts the mod, joins the example world, runs the
// actions given as arguments and prints what the game received; an unknown action or a failure stops the
// host and the config server and ends the run with that error.
//   tick N | key CODE | hold CODE | release CODE | look DX DY | click X Y [BUTTON] | drag X1 Y1 X2 Y2 [BUTTON]
//   | type TEXT | scroll X Y N | shot FILE.png | inventory SLOT
package standin;

import com.google.gson.JsonParser;

import dev.fenrafen.ClientEngine;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_437;

public final class ExampleHost {
    private final Host host;
    private int packets, attacks, clicks, uses, sounds;
    private class_437 screen;
    private int held; // the selected hotbar slot
    private double reach = 3.0; // the game's entity interaction range

    private ExampleHost(Host host) { this.host = host; }

    public static void main(String[] args) throws Exception {
        CloudServer cloud = CloudServer.start();
        System.setProperty("pigeonclient.cloud", cloud.url());
        cloud.add("Steve", "Crystal main", "Fast crystals and anchors", List.of("Crystal PvP"), JsonParser.parseString(
                "{\"modules\":{\"autoCrystal\":{\"enabled\":true},\"autoTotem\":{\"enabled\":true}}}").getAsJsonObject());
        cloud.add("Alex", "Legit totems", "Only totem helpers", List.of("Legit"), JsonParser.parseString(
                "{\"modules\":{\"autoTotem\":{\"enabled\":true},\"hoverTotem\":{\"enabled\":true}}}").getAsJsonObject());
        Host host = Host.start(Path.of(System.getProperty("fabric.configDir", "run/config")));
        System.out.println("Pigeon Client " + ClientEngine.getInstance().version() + ": "
                + ClientEngine.getInstance().modules().all().size() + " modules");
        ExampleHost example = new ExampleHost(host.join());
        try {
            for (int i = 0; i < args.length; i++) {
                String action = args[i];
                switch (action) {
                    case "tick" -> {
                        int n = Integer.parseInt(args[++i]);
                        // At the game's 20 ticks a second, so replies from the cloud server arrive meanwhile.
                        for (int t = 0; t < n; t++) {
                            host.tick(1);
                            Thread.sleep(50);
                        }
                        System.out.println("ticked " + n);
                    }
                    case "key" -> host.key(Integer.parseInt(args[++i]));
                    case "hold" -> host.hold(Integer.parseInt(args[++i]));
                    case "release" -> host.release(Integer.parseInt(args[++i]));
                    case "look" -> host.look(Double.parseDouble(args[++i]), Double.parseDouble(args[++i]));
                    case "click" -> {
                        double x = Double.parseDouble(args[++i]), y = Double.parseDouble(args[++i]);
                        int button = i + 1 < args.length && args[i + 1].matches("\\d") ? Integer.parseInt(args[++i]) : 0;
                        host.click(x, y, button);
                    }
                    case "drag" -> {
                        double x1 = Double.parseDouble(args[++i]), y1 = Double.parseDouble(args[++i]);
                        double x2 = Double.parseDouble(args[++i]), y2 = Double.parseDouble(args[++i]);
                        int button = i + 1 < args.length && args[i + 1].matches("\\d") ? Integer.parseInt(args[++i]) : 0;
                        host.drag(x1, y1, x2, y2, button);
                    }
                    case "type" -> host.type(args[++i]);
                    case "inventory" -> host.openInventory(Integer.parseInt(args[++i]));
                    case "scroll" -> host.scroll(Double.parseDouble(args[++i]), Double.parseDouble(args[++i]), Double.parseDouble(args[++i]));
                    case "shot" -> {
                        Path file = Path.of(args[++i]);
                        // The game keeps drawing frames; the picture is the last of at least 12 frames and 0.75 s.
                        long end = System.nanoTime() + 750_000_000L;
                        int hands = host.client.field_1773.handsDrawn;
                        var frame = host.frame();
                        for (int n = 1; n < 12 || System.nanoTime() < end; n++) frame = host.frame();
                        frame.savePng(file);
                        System.out.println("saved " + file);
                        System.out.println("  text drawn: " + String.join(" | ", frame.drawnText));
                        if (!host.labels.isEmpty()) System.out.println("  world labels: " + String.join(" | ", host.labels));
                        example.printView(hands);
                    }
                    default -> throw new IllegalArgumentException("Unknown action: " + action);
                }
                example.report(action);
            }
        } finally {
            host.stop();
            cloud.stop();
        }
        System.out.println("stopped; config saved to " + Path.of(System.getProperty("fabric.configDir", "run/config")).resolve("pigeonclient.json"));
    }

    /** The camera and the player after the last frame, whether the frames drew the hand, and what the last frame's world render drew. */
    private void printView(int handsBefore) {
        class_4184 camera = host.client.field_1773.method_19418();
        class_243 pos = camera.method_71156();
        System.out.printf("  camera %.2f %.2f %.2f yaw %.1f pitch %.1f%n", pos.field_1352, pos.field_1351, pos.field_1350,
                camera.method_19330(), camera.method_19329());
        System.out.printf("  player %.2f %.2f %.2f yaw %.1f pitch %.1f%n", host.player.method_23317(), host.player.method_23318(),
                host.player.method_23321(), host.player.method_36454(), host.player.method_36455());
        System.out.println(host.client.field_1773.handsDrawn > handsBefore ? "  hand drawn" : "  hand hidden");
        List<String> vertices = new ArrayList<>();
        host.worldBuffers.counts.forEach((layer, n) -> vertices.add(layer + " " + n));
        System.out.println("  world vertices: " + (vertices.isEmpty() ? "none" : String.join(", ", vertices)));
    }

    /** Prints what reached the game since the last report. */
    private void report(String action) {
        var sent = host.network.sent;
        for (; packets < sent.size(); packets++) System.out.println("  [" + action + "] packet " + sent.get(packets));
        for (; attacks < host.interactions.attacks.size(); attacks++)
            System.out.println("  [" + action + "] attack " + host.interactions.attacks.get(attacks));
        for (; clicks < host.interactions.clicks.size(); clicks++)
            System.out.println("  [" + action + "] slot click " + host.interactions.clicks.get(clicks));
        for (; uses < host.interactions.uses.size(); uses++)
            System.out.println("  [" + action + "] block use " + host.interactions.uses.get(uses));
        var played = host.client.method_1483().played;
        for (; sounds < played.size(); sounds++) {
            class_1113 sound = played.get(sounds);
            System.out.println("  [" + action + "] sound " + (sound instanceof class_1109 s ? s.sound.method_14833() + " volume " + s.volume : sound));
        }
        if (host.player.method_31548().method_67532() != held)
            System.out.println("  [" + action + "] held slot " + (held = host.player.method_31548().method_67532()));
        if (host.player.method_55755() != reach) System.out.println("  [" + action + "] entity reach " + (reach = host.player.method_55755()));
        if (host.client.field_1755 != screen) {
            screen = host.client.field_1755;
            System.out.println("  [" + action + "] screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }
}
