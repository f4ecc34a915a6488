/*
 * Draws two columns of text rows on every render event while enabled: the player's state on the
 * left, other modules' labels on the right. The render listener is registered in onEnable through
 * listen. The static instance lets hidesVanillaEffects answer for the last Hud built.
 */
package dev.fenrafen.module.render;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.event.EventManager;
import dev.fenrafen.gui.Gfx;
import dev.fenrafen.gui.StudioDraw;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * The in-game HUD: fps, the local time, coordinates and active effects top-left, the enabled modules
 * top-right. While it is on, the vanilla effects overlay is skipped (VanillaEffectsMixin).
 */
public final class Hud extends Module {

    /**
     * MARGIN is the gap from the screen edge and top, ROW the row height, PAD the text inset on
     * each side, SIZE the text size given to StudioDraw.
     */
    private static final float MARGIN = 4, ROW = 12, PAD = 4, SIZE = 10;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss");
    /**
     * Indexed by the effect's level value: 0 adds no numeral, 1 adds II, up to 9 adding X.
     */
    private static final String[] LEVELS = {"", " II", " III", " IV", " V", " VI", " VII", " VIII", " IX", " X"};

    private static Hud instance;

    public Hud(EventManager events, Runnable threadCheck) {
        super("hud", "HUD", Category.RENDER, events, threadCheck);
        instance = this;
    }

    /**
     * False before any Hud is built or while it is disabled.
     */
    public static boolean hidesVanillaEffects() {
        Hud hud = instance;
        return hud != null && hud.enabled();
    }

    @Override
    protected void onEnable() {
        listen(events().renders, (context, counter) -> render(context));
    }

    private void render(class_332 context) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Without a player there is nothing to show, so the frame is skipped before any drawing.
        if (player == null) return;
        Gfx.reset();
        int accent = ClientEngine.getInstance().preferences().accent();

        List<String> info = new ArrayList<>();
        info.add(client.method_47599() + " FPS  " + LocalTime.now().format(CLOCK));
        info.add(String.format(Locale.ROOT, "XYZ %.1f %.1f %.1f", player.method_23317(), player.method_23318(), player.method_23321()));
        // One row per active effect, after the fps and coordinate rows.
        for (class_1293 effect : player.method_6026()) info.add(effect(effect));
        column(context, info, MARGIN, false, accent);

        List<String> modules = new ArrayList<>();
        for (Module module : ClientEngine.getInstance().modules().all())
            if (module != this && module.enabled()) modules.add(module.label());
        // Sorted by drawn width, widest first, so the right-aligned column narrows downward.
        modules.sort(Comparator.comparingDouble((String s) -> StudioDraw.width(s, SIZE)).reversed());
        // With right set, each row ends MARGIN short of this edge.
        column(context, modules, context.method_51421() - MARGIN, true, accent);
    }

    private static String effect(class_1293 effect) {
        int level = effect.method_5578(), ticks = effect.method_5584();
        // Levels outside the table print level + 1 in digits: level 2 gives " III", level 12 gives
        // " 13".
        String name = effect.method_5579().comp_349().method_5560().getString()
                + (level >= 0 && level < LEVELS.length ? LEVELS[level] : " " + (level + 1));
        // A negative duration is shown as endless instead of a time.
        if (ticks < 0) return name + " \u221e";
        // Twenty ticks a second: 4000 ticks are 200 s, shown 3:20; 80000 ticks are 4000 s, shown
        // 1:06:40.
        int seconds = ticks / 20;
        return seconds >= 3600
                ? String.format(Locale.ROOT, "%s %d:%02d:%02d", name, seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%s %d:%02d", name, seconds / 60, seconds % 60);
    }

    // One line per row from the top, each on its own backing with an accent edge on the screen side.
    private static void column(class_332 context, List<String> lines, float edge, boolean right, int accent) {
        float y = MARGIN;
        for (String line : lines) {
            float w = StudioDraw.width(line, SIZE) + 2 * PAD;
            // A right column anchors each row's far end at the edge, so rows of any width line up
            // there.
            float x = right ? edge - w : edge;
            StudioDraw.round(context, x, y, w, ROW, 3, 0x90101014);
            // A 2-wide strip on the outer side: the left end for the left column, the right end
            // for the right.
            StudioDraw.round(context, right ? x + w - 2 : x, y, 2, ROW, 0, accent);
            // y + ROW / 2 is the row's middle.
            StudioDraw.text(context, line, x + PAD, y + ROW / 2, 0xFFFFFFFF, SIZE);
            // One unit of space between rows.
            y += ROW + 1;
        }
    }
}
