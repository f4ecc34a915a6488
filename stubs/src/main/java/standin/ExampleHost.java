// The example: plays the game's part for one run. Starts the mod, joins the example world, runs the
// actions given as arguments and prints what the game received.
//   tick N | key CODE | click X Y [BUTTON] | type TEXT | scroll X Y N | shot FILE.png
package standin;

import dev.fenrafen.ClientEngine;

import java.nio.file.Path;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_437;

public final class ExampleHost {
    private final Host host;
    private int packets, attacks, clicks, uses, sounds;
    private class_437 screen;

    private ExampleHost(Host host) { this.host = host; }

    public static void main(String[] args) throws Exception {
        Host host = Host.start(Path.of(System.getProperty("fabric.configDir", "run/config")));
        System.out.println("Pigeon Client " + ClientEngine.getInstance().version() + ": "
                + ClientEngine.getInstance().modules().all().size() + " modules");
        ExampleHost example = new ExampleHost(host.join());
        for (int i = 0; i < args.length; i++) {
            String action = args[i];
            switch (action) {
                case "tick" -> {
                    int n = Integer.parseInt(args[++i]);
                    host.tick(n);
                    System.out.println("ticked " + n);
                }
                case "key" -> host.key(Integer.parseInt(args[++i]));
                case "click" -> {
                    double x = Double.parseDouble(args[++i]), y = Double.parseDouble(args[++i]);
                    int button = i + 1 < args.length && args[i + 1].matches("\\d") ? Integer.parseInt(args[++i]) : 0;
                    host.click(x, y, button);
                }
                case "type" -> host.type(args[++i]);
                case "scroll" -> host.scroll(Double.parseDouble(args[++i]), Double.parseDouble(args[++i]), Double.parseDouble(args[++i]));
                case "shot" -> {
                    Path file = Path.of(args[++i]);
                    host.frame().savePng(file);
                    System.out.println("saved " + file);
                }
                default -> throw new IllegalArgumentException("Unknown action: " + action);
            }
            example.report(action);
        }
        host.stop();
        System.out.println("stopped; config saved to " + Path.of(System.getProperty("fabric.configDir", "run/config")).resolve("pigeonclient.json"));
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
        if (host.client.field_1755 != screen) {
            screen = host.client.field_1755;
            System.out.println("  [" + action + "] screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
    }
}
