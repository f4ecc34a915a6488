package dev.fenrafen.gui;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.module.world.BlockEsp;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/** Picker for the blocks a block ESP module tracks, each with its own colour. */
public final class BlockPickerScreen extends class_437 {
    private static final class_2960 WHEEL =
            class_2960.method_60655("fenrafen", "textures/gui/color_wheel.png");
    private static final int WHEEL_SIZE = 90;
    private static final int RADIUS = 45;

    private static final int MAX_W = 620;
    private static final int MAX_H = 480;

    private static final int CELL = 52;    // grid cell: tile + gap
    private static final int ICON = 28;
    private static final int GAP = 6;
    private static final int HEADER = 72;  // header + divider
    private static final int CHIPS_H = 34; // filter chip row
    private static final int SEARCH_H = 40;
    private static final int FOOTER = 46;  // actions + divider

    /** Category chips; a category is only shown when the catalog has a block for it. */
    private enum Filter {
        ALL("All", id -> true),
        SELECTED("Selected", id -> false),
        ORES("Ores", id -> has(id, "_ore", "ancient_debris", "amethyst", "raw_")),
        STORAGE("Storage", id -> has(id, "chest", "barrel", "shulker_box", "hopper", "furnace", "smoker",
                "dropper", "dispenser", "crafter", "decorated_pot", "chiseled_bookshelf",
                "brewing_stand", "enchanting_table")),
        REDSTONE("Redstone", id -> has(id, "redstone", "repeater", "comparator", "piston", "observer",
                "lever", "button", "pressure_plate", "tripwire", "rail", "target", "daylight_detector",
                "note_block", "sculk_sensor", "tnt", "lightning_rod", "crafter")),
        RARE("Spawners & rare", id -> has(id, "spawner", "vault", "portal", "end_gateway", "beacon",
                "conduit", "dragon", "respawn_anchor", "lodestone", "budding_amethyst", "sponge",
                "heavy_core"));

        final String label;
        final Predicate<String> matches;

        Filter(String label, Predicate<String> matches) {
            this.label = label;
            this.matches = matches;
        }

        private static boolean has(String id, String... words) {
            for (String word : words) {
                if (id.contains(word)) return true;
            }
            return false;
        }
    }

    private final class_437 previous;
    private final BlockEsp module;
    private final List<class_2960> catalog;
    private final Map<class_2960, class_1799> stacks = new HashMap<>();
    private final Map<class_2960, String> names = new HashMap<>();
    private final Map<class_2960, String> initials = new HashMap<>();

    private final LinkedHashMap<class_2960, Integer> draft = new LinkedHashMap<>();
    private final List<class_2960> filtered = new ArrayList<>();
    private final List<Filter> shownFilters = new ArrayList<>();
    private final EnumMap<Filter, float[]> chipBounds = new EnumMap<>(Filter.class);

    private final long openedAt = System.nanoTime();
    private Filter filter = Filter.ALL;
    private String search = "";
    private boolean searchFocused;
    private int scroll;
    private float displayScroll;

    private int panelX;
    private int panelY;
    private int panelW = MAX_W;
    private int panelH = MAX_H;
    private int columns = 1;
    private int rows;

    private float uiScale = 1f;
    private float ox;
    private float oy;

    private class_2960 recoloring;
    private float popupHue;
    private float popupSat;
    private boolean draggingWheel;

    private long lastFrame;
    private float frameDt;
    private float closeHover, saveHover, cancelHover, clearHover, selectHover, searchHover;
    private float chipX = Float.NaN;
    private float chipW;

    public BlockPickerScreen(class_437 previous, BlockEsp module) {
        super(class_2561.method_43470(module.label() + " Blocks"));
        this.previous = previous;
        this.module = module;
        this.catalog = module.pickerCatalog();
        lastFrame = openedAt;
        for (class_2960 id : catalog) {
            class_2248 block = class_7923.field_41175.method_63535(id);
            stacks.put(id, BlockIcons.stackFor(id));
            String name = block.method_9518().getString();
            names.put(id, name);
            initials.put(id, initialsOf(name));
        }
        draft.putAll(module.selectionSnapshot());
        for (Filter f : Filter.values()) {
            if (f == Filter.ALL || f == Filter.SELECTED) {
                shownFilters.add(f);
            } else {
                for (class_2960 id : catalog) {
                    if (f.matches.test(id.method_12832())) {
                        shownFilters.add(f);
                        break;
                    }
                }
            }
        }
    }

    private static String initialsOf(String name) {
        StringBuilder out = new StringBuilder();
        for (String word : name.split(" ")) {
            if (!word.isEmpty() && out.length() < 2) out.append(Character.toUpperCase(word.charAt(0)));
        }
        return out.toString();
    }

    @Override
    protected void method_25426() {
        panelW = MAX_W;
        panelH = MAX_H;
        panelX = 0;
        panelY = 0;
        // Scale the fixed-size design panel to fit the window, leaving a margin.
        float fit = Math.min((field_22789 - 24f) / MAX_W, (field_22790 - 24f) / MAX_H);
        this.uiScale = Math.clamp(fit * 0.92f, 0.4f, 1f);
        this.ox = (field_22789 - MAX_W * uiScale) / 2f;
        this.oy = (field_22790 - MAX_H * uiScale) / 2f;
        columns = Math.max(1, (panelW - 40) / CELL);
        applyFilter();
    }

    private int designX(double x) {
        return (int) Math.floor((x - ox) / uiScale);
    }

    private int designY(double y) {
        return (int) Math.floor((y - oy) / uiScale);
    }

    private int screenX(float x) {
        return Math.round(ox + x * uiScale);
    }

    private int screenY(float y) {
        return Math.round(oy + y * uiScale);
    }

    private GuiPreferences preferences() {
        return ClientEngine.getInstance().preferences();
    }

    private int accent() {
        return preferences().accent();
    }

    private boolean animated() {
        return preferences().animations.get();
    }

    private float approach(float current, float target, float rate) {
        GuiPreferences prefs = preferences();
        return prefs.animations.get()
                ? GuiMotion.ease(current, target, frameDt, rate, prefs.animationSpeed.get().floatValue())
                : target;
    }

    private static boolean inside(double mx, double my, float x, float y, float w, float h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private int chipsY() {
        return panelY + HEADER;
    }

    private int searchY() {
        return chipsY() + CHIPS_H;
    }

    private int gridTop() {
        return searchY() + SEARCH_H;
    }

    private int gridBottom() {
        return panelY + panelH - FOOTER;
    }

    private int gridLeft() {
        return panelX + 20 + (panelW - 40 - columns * CELL) / 2;
    }

    private float closeX() {
        return panelX + panelW - 44;
    }

    private float closeY() {
        return panelY + 18;
    }

    private float buttonY() {
        return panelY + panelH - FOOTER + 8;
    }

    private float saveW() {
        return StudioDraw.width("Save", 12) + 40;
    }

    private float cancelW() {
        return StudioDraw.width("Cancel", 12) + 32;
    }

    private float saveX() {
        return panelX + panelW - 20 - saveW();
    }

    private float cancelX() {
        return saveX() - 8 - cancelW();
    }

    private float clearW() {
        return StudioDraw.width("Clear all", 11.5f) + 28;
    }

    private float selectW() {
        return StudioDraw.width("Select shown", 11.5f) + 28;
    }

    private float selectX() {
        return panelX + 20 + clearW() + 6;
    }

    private void applyFilter() {
        filtered.clear();
        String needle = search.toLowerCase(Locale.ROOT).trim();
        List<class_2960> source = filter == Filter.SELECTED ? List.copyOf(draft.keySet()) : catalog;
        for (class_2960 id : source) {
            if (filter != Filter.ALL && filter != Filter.SELECTED && !filter.matches.test(id.method_12832())) continue;
            if (!needle.isEmpty()
                    && !(names.get(id).toLowerCase(Locale.ROOT).contains(needle)
                    || id.method_12832().contains(needle.replace(' ', '_')))) continue;
            filtered.add(id);
        }
        rows = (filtered.size() + columns - 1) / columns;
        scroll = Math.clamp(scroll, 0, maxScroll());
    }

    private int maxScroll() {
        return Math.max(0, rows * CELL + 8 - (gridBottom() - gridTop()));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void method_25394(class_332 graphics, int rawX, int rawY, float partialTick) {
        final int mx = designX(rawX);
        final int my = designY(rawY);
        long now = System.nanoTime();
        frameDt = Math.clamp((now - lastFrame) / 1e9f, 0f, 0.1f);
        lastFrame = now;

        boolean popup = recoloring != null;
        closeHover = approach(closeHover, !popup && inside(mx, my, closeX(), closeY(), 28, 28) ? 1f : 0f, 18f);
        saveHover = approach(saveHover, !popup && inside(mx, my, saveX(), buttonY(), saveW(), 30) ? 1f : 0f, 18f);
        cancelHover = approach(cancelHover, !popup && inside(mx, my, cancelX(), buttonY(), cancelW(), 30) ? 1f : 0f, 18f);
        clearHover = approach(clearHover, !popup && inside(mx, my, panelX + 20, buttonY(), clearW(), 30) ? 1f : 0f, 18f);
        selectHover = approach(selectHover, !popup && inside(mx, my, selectX(), buttonY(), selectW(), 30) ? 1f : 0f, 18f);
        searchHover = approach(searchHover, !popup && inside(mx, my, panelX + 20, searchY(), panelW - 40, 32) ? 1f : 0f, 18f);
        displayScroll = approach(displayScroll, scroll, 18f);
        float opening = animated()
                ? GuiMotion.outCubic((now - openedAt) / 1e9f / 0.22f) : 1f;
        graphics.method_25294(0, 0, field_22789, field_22790, ((int) (176 * opening) << 24) | 0x0b0712);

        try {
            Gfx.alpha = opening;
            Gfx.set(ox, oy + (1f - opening) * 10f * uiScale, uiScale);
            int accent = accent();
            Gfx.shadow(graphics, panelX, panelY, panelW, panelH, 18, 5, 4, 18);
            Gfx.glow(graphics, panelX, panelY, panelW, panelH, 18, 3, 5, Theme.alpha(accent, 14));
            StudioDraw.frame(graphics, panelX, panelY, panelW, panelH, 18,
                    Theme.mix(0xFF41304C, accent, 0.22f), 0xFF16111D);
            if (animated()) {
                Widgets.ambient(graphics, panelX + 1, panelY + 1, panelW - 2, panelH - 2, accent, 1.3f);
            }

            renderHeader(graphics, accent);
            renderChips(graphics, accent, mx, my);
            renderSearch(graphics, accent, now);
            renderGrid(graphics, mx, my, accent);
            renderFooter(graphics, accent);
            if (popup) renderPopup(graphics, accent);
        } finally {
            Gfx.reset();
        }
    }

    private void renderHeader(class_332 graphics, int accent) {
        StudioDraw.round(graphics, panelX + 20, panelY + 20, 34, 34, 10,
                Theme.mix(0xFF352A43, accent, 0.45f));
        Gfx.icon(graphics, "render", panelX + 37, panelY + 37, 17, 0xffffffff);
        StudioDraw.text(graphics, module.label() + " blocks", panelX + 66, panelY + 30, 0xffffffff, 17);
        StudioDraw.text(graphics, "Click to track a block  ·  right-click to change its colour  ·  type to search",
                panelX + 66, panelY + 48, 0xFFBBACC7, 11);

        StudioDraw.round(graphics, closeX(), closeY(), 28, 28, 9,
                GuiMotion.blend(0xFF2C2338, Theme.mix(0xFF2C2338, 0xFFFF5D7D, 0.35f), closeHover));
        Gfx.iconRotated(graphics, "close", closeX() + 14, closeY() + 14, 11, closeHover * (float) (Math.PI / 2),
                GuiMotion.blend(0xFFE9DEF0, Theme.lighten(0xFFFF5D7D, 0.35f), closeHover));
        StudioDraw.round(graphics, panelX + 20, panelY + HEADER - 8, panelW - 40, 1, 0, 0xFF352A41);
    }

    private String chipLabel(Filter f) {
        return f == Filter.SELECTED ? "Selected  " + draft.size() : f.label;
    }

    private void renderChips(class_332 graphics, int accent, int mx, int my) {
        float x = panelX + 20;
        float y = chipsY();
        float h = 26;
        chipBounds.clear();
        for (Filter f : shownFilters) {
            float w = StudioDraw.width(chipLabel(f), 11.5f) + 26;
            chipBounds.put(f, new float[]{x, y, w, h});
            x += w + 6;
        }
        float[] target = chipBounds.get(filter);
        if (Float.isNaN(chipX)) {
            chipX = target[0];
            chipW = target[2];
        }
        chipX = approach(chipX, target[0], 20f);
        chipW = approach(chipW, target[2], 20f);
        for (Filter f : shownFilters) {
            float[] b = chipBounds.get(f);
            boolean hover = recoloring == null && inside(mx, my, b[0], b[1], b[2], b[3]);
            // Inactive chips wear a faint stroke so they read as buttons, not smudges.
            StudioDraw.frame(graphics, b[0], b[1], b[2], b[3], 12,
                    hover ? Theme.mix(0xFF392D47, accent, 0.45f) : 0xFF392D47,
                    hover ? 0xFF392D48 : 0xFF2C2338);
        }
        // The selection pill: tint + accent stroke + rim glow.
        Gfx.glow(graphics, chipX, y, chipW, h, 12, 2, 2, Theme.alpha(accent, 24));
        StudioDraw.frame(graphics, chipX, y, chipW, h, 12,
                Theme.alpha(accent, 160), Theme.mix(0xFF2C2338, accent, 0.32f));
        for (Filter f : shownFilters) {
            float[] b = chipBounds.get(f);
            StudioDraw.text(graphics, chipLabel(f), b[0] + 13, b[1] + h / 2f + 0.5f,
                    f == filter ? 0xffffffff : 0xFFBBACC7, 11.5f);
        }
    }

    private void renderSearch(class_332 graphics, int accent, long now) {
        int y = searchY();
        float w = panelW - 40;
        float h = 32;
        // The focused field glows with the accent - affordance, not decoration.
        if (searchFocused) {
            Gfx.glow(graphics, panelX + 20, y, w, h, 10, 3, 2.5f, Theme.alpha(accent, 20));
        }
        int border = searchFocused ? accent : GuiMotion.blend(0xFF392D47,
                Theme.mix(0xFF392D47, accent, 0.4f), searchHover);
        StudioDraw.frame(graphics, panelX + 20, y, w, h, 10, border,
                GuiMotion.blend(0xFF2C2338, 0xFF392D48, searchFocused ? 1f : searchHover));
        Gfx.icon(graphics, "search", panelX + 37, y + h / 2f, 13, searchFocused ? accent : 0xFFBBACC7);

        float textX = panelX + 54;
        if (search.isEmpty() && !searchFocused) {
            StudioDraw.text(graphics, "Search " + catalog.size() + " blocks…", textX, y + h / 2f + 0.5f,
                    0xFF9A8AA8, 12);
        } else {
            StudioDraw.text(graphics, search, textX, y + h / 2f + 0.5f, 0xffffffff, 12);
        }
        if (searchFocused && (!animated() || (now / 530_000_000L) % 2L == 0L)) {
            StudioDraw.round(graphics, textX + StudioDraw.width(search, 12) + 1, y + 8, 1.5f, h - 16, 0, accent);
        }
        String count = filtered.size() + (filtered.size() == 1 ? " block" : " blocks");
        StudioDraw.text(graphics, count, panelX + panelW - 34 - StudioDraw.width(count, 11),
                y + h / 2f + 0.5f, 0xFF9A8AA8, 11);
    }

    private void renderGrid(class_332 graphics, int mx, int my, int accent) {
        int top = gridTop();
        int bottom = gridBottom();
        int left = gridLeft();
        graphics.method_44379(screenX(panelX + 2), screenY(top), screenX(panelX + panelW - 2), screenY(bottom));

        int shift = Math.round(displayScroll);
        int startRow = Math.max(0, shift / CELL);
        int endRow = Math.min(rows, (shift + (bottom - top)) / CELL + 2);
        class_2960 hovered = null;
        int size = CELL - GAP;

        for (int row = startRow; row < endRow; row++) {
            for (int col = 0; col < columns; col++) {
                int i = row * columns + col;
                if (i >= filtered.size()) continue;
                class_2960 id = filtered.get(i);
                int cx = left + col * CELL;
                int cy = top + 4 + row * CELL - shift;
                boolean hit = recoloring == null && my >= top && my < bottom
                        && mx >= cx && mx < cx + size && my >= cy && my < cy + size;
                if (hit) hovered = id;

                boolean selected = draft.containsKey(id);
                float lift = hit ? 1.5f : 0f;
                int fill = hit ? 0xFF30263D : 0xFF251D2F;
                // Selected cells glow in their own colour so the tint reads at a glance.
                if (selected) {
                    int ring = draft.get(id) | 0xff000000;
                    Gfx.glow(graphics, cx, cy - lift, size, size, 11, 2, 2, Theme.alpha(ring, 46));
                    StudioDraw.frame(graphics, cx, cy - lift, size, size, 11,
                            ring, Theme.mix(fill, ring, 0.18f));
                } else {
                    StudioDraw.frame(graphics, cx, cy - lift, size, size, 11,
                            hit ? Theme.mix(0xFF392D47, accent, 0.55f) : 0xFF392D47, fill);
                }

                class_1799 stack = stacks.get(id);
                if (stack.method_7960()) {
                    // No renderable item: draw the name's initials instead.
                    StudioDraw.round(graphics, cx + size / 2f - 14, cy - lift + size / 2f - 14, 28, 28, 8, 0xFF352A43);
                    String letters = initials.get(id);
                    StudioDraw.text(graphics, letters,
                            cx + size / 2f - StudioDraw.width(letters, 11.5f) / 2f,
                            cy - lift + size / 2f + 0.5f, 0xFFE9DEF0, 11.5f);
                } else {
                    Gfx.item(graphics, stack, cx + (size - ICON) / 2f, cy - lift + (size - ICON) / 2f, ICON);
                }
                if (selected) {
                    int ring = draft.get(id) | 0xff000000;
                    StudioDraw.round(graphics, cx + size - 15, cy - lift + 3, 12, 12, 6, ring);
                    Gfx.icon(graphics, "check", cx + size - 9, cy - lift + 9, 8, 0xffffffff);
                }
            }
        }

        if (filtered.isEmpty()) {
            boolean nothingPicked = filter == Filter.SELECTED && search.isEmpty();
            String line = nothingPicked ? "Nothing selected yet" : "No matching blocks";
            String sub = nothingPicked ? "Pick blocks from All, or one of the categories."
                    : "Try a different search or category.";
            float cx = panelX + panelW / 2f;
            StudioDraw.text(graphics, line, cx - StudioDraw.width(line, 14) / 2f, top + 70, 0xffffffff, 14);
            StudioDraw.text(graphics, sub, cx - StudioDraw.width(sub, 11.5f) / 2f, top + 92, 0xFFBBACC7, 11.5f);
        }
        graphics.method_44380();

        // The scrollbar shows there is more content and where the view is in it.
        float viewport = bottom - top;
        if (rows * CELL > viewport) {
            float ratio = viewport / (rows * CELL + 8);
            StudioDraw.round(graphics, panelX + panelW - 12, top, 4, viewport, 2, 0x14FFFFFF);
            StudioDraw.round(graphics, panelX + panelW - 12, top + displayScroll * ratio, 4,
                    Math.max(20f, viewport * ratio), 2, accent);
        }

        if (hovered != null) tooltip(graphics, hovered, mx, my, accent);
    }

    private void tooltip(class_332 graphics, class_2960 id, int mx, int my, int accent) {
        String name = names.get(id);
        String hint = draft.containsKey(id) ? "Tracked  ·  right-click to recolour" : "Click to track";
        float tw = Math.max(StudioDraw.width(name, 12), StudioDraw.width(hint, 11)) + 24;
        float tx = Math.min(mx + 14, panelX + panelW - tw - 8);
        float ty = Math.max(panelY + 4, my - 50);
        Gfx.shadow(graphics, tx, ty, tw, 42, 9, 3, 3, 22);
        StudioDraw.frame(graphics, tx, ty, tw, 42, 9, Theme.alpha(accent, 170), 0xFF221A2C);
        StudioDraw.text(graphics, name, tx + 12, ty + 14, 0xffffffff, 12);
        StudioDraw.text(graphics, hint, tx + 12, ty + 30, 0xFFBBACC7, 11);
    }

    private void renderFooter(class_332 graphics, int accent) {
        float y = buttonY();
        StudioDraw.round(graphics, panelX + 20, panelY + panelH - FOOTER, panelW - 40, 1, 0, 0xFF352A41);

        StudioDraw.round(graphics, panelX + 20, y, clearW(), 30, 9,
                Theme.alpha(0xFFFF5D7D, (int) (40 * clearHover)));
        StudioDraw.text(graphics, "Clear all", panelX + 34, y + 15.5f,
                GuiMotion.blend(0xFFBBACC7, Theme.lighten(0xFFFF5D7D, 0.3f), clearHover), 11.5f);

        StudioDraw.round(graphics, selectX(), y, selectW(), 30, 9,
                GuiMotion.blend(Theme.alpha(0xFF2C2338, 0), 0xFF392D48, selectHover));
        StudioDraw.text(graphics, "Select shown", selectX() + 14, y + 15.5f,
                GuiMotion.blend(0xFFBBACC7, 0xffffffff, selectHover), 11.5f);

        StudioDraw.round(graphics, cancelX(), y, cancelW(), 30, 9,
                GuiMotion.blend(0xFF2C2338, 0xFF392D48, cancelHover));
        StudioDraw.text(graphics, "Cancel", cancelX() + 16, y + 15.5f, 0xFFE9DEF0, 12);

        // The primary action gets the glow, the sweep, the checkmark.
        Gfx.glow(graphics, saveX(), y, saveW(), 30, 9, 3, 2.5f,
                Theme.alpha(accent, (int) (22 + 22 * saveHover)));
        StudioDraw.round(graphics, saveX(), y, saveW(), 30, 9, Theme.mix(accent, 0xffffffff, 0.12f * saveHover));
        if (animated()) Widgets.shine(graphics, saveX(), y, saveW(), 30, 3.5f, 45);
        Gfx.icon(graphics, "check", saveX() + 17, y + 15, 10, 0xffffffff);
        StudioDraw.text(graphics, "Save", saveX() + 27, y + 15.5f, 0xffffffff, 12);
    }

    private int popupW() {
        return RADIUS * 2 + 44;
    }

    private int popupH() {
        return RADIUS * 2 + 58;
    }

    private int popupX() {
        return panelX + panelW / 2 - popupW() / 2;
    }

    private int popupY() {
        return panelY + panelH / 2 - popupH() / 2;
    }

    private void renderPopup(class_332 graphics, int accent) {
        Gfx.round(graphics, panelX, panelY, panelW, panelH, 18, 0x60000000);
        int w = popupW();
        int h = popupH();
        int px = popupX();
        int py = popupY();
        Gfx.shadow(graphics, px, py, w, h, 12, 4, 3, 24);
        StudioDraw.frame(graphics, px, py, w, h, 12, Theme.alpha(accent, 170), 0xFF221A2C);
        StudioDraw.text(graphics, names.get(recoloring), px + 14, py + 16, 0xffffffff, 11.5f);

        int wx = px + 22;
        int wy = py + 28;
        Gfx.image(graphics, WHEEL, wx, wy, WHEEL_SIZE, WHEEL_SIZE, 512, 512, 0xffffffff);

        float angle = popupHue * (float) Math.PI * 2f;
        float mkx = wx + RADIUS + (float) Math.cos(angle) * popupSat * (RADIUS - 6);
        float mky = wy + RADIUS - (float) Math.sin(angle) * popupSat * (RADIUS - 6);
        int swatch = ColorWheelMath.fromHsva(popupHue, popupSat, 1f, 255);
        // Marker with a dark halo so it stays visible against any wheel colour.
        StudioDraw.round(graphics, mkx - 7, mky - 7, 14, 14, 7, 0xc0000000);
        StudioDraw.round(graphics, mkx - 5, mky - 5, 10, 10, 5, 0xffffffff);
        StudioDraw.round(graphics, mkx - 3, mky - 3, 6, 6, 3, swatch);

        StudioDraw.round(graphics, px + w - 30, py + 7, 18, 18, 6, swatch);
        StudioDraw.text(graphics, "Click outside to close", px + 14, py + h - 12, 0xFF9A8AA8, 11);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubled) {
        int mx = designX(event.comp_4798());
        int my = designY(event.comp_4799());
        if (recoloring != null) {
            int w = popupW();
            int h = popupH();
            int px = popupX();
            int py = popupY();
            int wx = px + 22;
            int wy = py + 28;
            if (Math.hypot(mx - (wx + RADIUS), my - (wy + RADIUS)) <= RADIUS + 3) {
                draggingWheel = true;
                dragWheel(mx, my, wx, wy);
                return true;
            }
            if (mx < px || mx > px + w || my < py || my > py + h) recoloring = null;
            return true;
        }

        if (mx < panelX || mx > panelX + panelW || my < panelY || my > panelY + panelH) {
            cancel();
            return true;
        }
        if (inside(mx, my, closeX(), closeY(), 28, 28)) {
            cancel();
            return true;
        }
        for (Map.Entry<Filter, float[]> entry : chipBounds.entrySet()) {
            float[] b = entry.getValue();
            if (inside(mx, my, b[0], b[1], b[2], b[3])) {
                if (filter != entry.getKey()) {
                    filter = entry.getKey();
                    scroll = 0;
                    displayScroll = 0f;
                    applyFilter();
                }
                return true;
            }
        }
        if (inside(mx, my, panelX + 20, searchY(), panelW - 40, 32)) {
            searchFocused = true;
            return true;
        }
        if (my >= gridTop() && my < gridBottom()) {
            searchFocused = false;
            int left = gridLeft();
            int row = (my - gridTop() - 4 + scroll) / CELL;
            int col = (mx - left) / CELL;
            int i = row * columns + col;
            if (mx >= left && row >= 0 && col >= 0 && col < columns && i < filtered.size()
                    && (mx - left - col * CELL) < CELL - GAP
                    && (my - gridTop() - 4 + scroll - row * CELL) < CELL - GAP) {
                class_2960 id = filtered.get(i);
                if (event.method_74245() == 1) {
                    draft.putIfAbsent(id, module.colorForNewSelection(id));
                    openPopup(id);
                } else if (event.method_74245() == 0) {
                    if (draft.remove(id) == null) {
                        draft.put(id, module.colorForNewSelection(id));
                    }
                    if (filter == Filter.SELECTED) applyFilter();
                }
            }
            return true;
        }
        searchFocused = false;
        float y = buttonY();
        if (my < y || my > y + 30) return true;
        if (inside(mx, my, panelX + 20, y, clearW(), 30)) {
            draft.clear();
            applyFilter();
        } else if (inside(mx, my, selectX(), y, selectW(), 30)) {
            for (class_2960 id : filtered) draft.putIfAbsent(id, module.colorForNewSelection(id));
        } else if (inside(mx, my, saveX(), y, saveW(), 30)) {
            save();
        } else if (inside(mx, my, cancelX(), y, cancelW(), 30)) {
            cancel();
        }
        return true;
    }

    private void openPopup(class_2960 id) {
        recoloring = id;
        int color = draft.getOrDefault(id, module.colorForNewSelection(id));
        popupHue = ColorWheelMath.hue(color);
        popupSat = ColorWheelMath.saturation(color);
    }

    private void dragWheel(int mx, int my, int wx, int wy) {
        double dx = mx - (wx + RADIUS);
        double dy = (wy + RADIUS) - my;
        popupHue = (float) ((Math.atan2(dy, dx) / (Math.PI * 2.0) + 1.0) % 1.0);
        popupSat = (float) Math.clamp(Math.hypot(dx, dy) / (RADIUS - 6), 0.0, 1.0);
        if (recoloring != null) {
            draft.put(recoloring, ColorWheelMath.fromHsva(popupHue, popupSat, 1f, 255));
        }
    }

    @Override
    public boolean method_25403(class_11909 event, double deltaX, double deltaY) {
        if (draggingWheel && recoloring != null) {
            dragWheel(designX(event.comp_4798()), designY(event.comp_4799()), popupX() + 22, popupY() + 28);
        }
        return true;
    }

    @Override
    public boolean method_25406(class_11909 event) {
        draggingWheel = false;
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (recoloring == null) {
            scroll = Math.clamp(scroll - (int) (scrollY * CELL), 0, maxScroll());
        }
        return true;
    }

    @Override
    public boolean method_25404(class_11908 event) {
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            // Escape unwinds one level at a time: popup, then search, then the screen.
            if (recoloring != null) {
                recoloring = null;
            } else if (searchFocused && !search.isEmpty()) {
                search = "";
                applyFilter();
            } else {
                cancel();
            }
            return true;
        }
        if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
            if (searchFocused) searchFocused = false;
            else save();
            return true;
        }
        if (event.comp_4795() == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
            searchFocused = true;
            search = search.substring(0, search.offsetByCodePoints(search.length(), -1));
            applyFilter();
            return true;
        }
        return true;
    }

    @Override
    public boolean method_25400(class_11905 event) {
        if (recoloring != null || !event.method_74227()) return true;
        String typed = event.method_74226();
        if (!searchFocused && typed.isBlank()) return true;
        searchFocused = true;
        if (search.codePointCount(0, search.length()) < 40) {
            search += typed;
            scroll = 0;
            applyFilter();
        }
        return true;
    }

    @Override
    public boolean method_16803(class_11908 event) {
        return true;
    }

    private void save() {
        module.applySelection(draft);
        class_310.method_1551().method_1507(previous);
    }

    private void cancel() {
        class_310.method_1551().method_1507(previous);
    }

    @Override
    public void method_25419() {
        cancel();
    }
}
