package dev.fenrafen.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.fenrafen.ClientEngine;
import dev.fenrafen.cloud.CloudConfigs;
import dev.fenrafen.cloud.ConfigDiff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

/**
 * The within-card navigation of the Configs card: browsing community configs, previewing what one
 * changes, applying it, and uploading your own. The card gives this a 624x418 page to work in.
 *
 * <p>Previewing a config shows what it changes, split into turns-on / turns-off. Applying it is an
 * explicit second step; when it turns on modules marked risky, a warning page with a timed button
 * comes first. Undo restores the previous setup.
 *
 * <p>The panel is positioned in virtual pixels through {@link Gfx}; the card's origin and scale are
 * stored once per frame rather than passed through every call.
 */
final class ConfigLibraryView {
    // Panel geometry, in virtual pixels of the card.
    private static final float X0 = 212, W = 624, R = X0 + W;
    /**
     * Page bounds in card pixels: the page runs from y 88 to 88 + 418 = 506.
     */
    private static final float TOP = 88, BOTTOM = TOP + 418;
    private static final float TOOLBAR_H = 40, CHIPS_Y = TOP + 50, CHIP_H = 24;
    /**
     * The list panel starts at 138 + 24 + 10 = 172, which is 10 px below the tag chips.
     */
    private static final float PANEL_Y = CHIPS_Y + CHIP_H + 10;

    /**
     * The scrollable viewport runs from 182 to 498, so it is 316 px tall.
     */
    private static final float LIST_TOP = PANEL_Y + 10, LIST_BOTTOM = BOTTOM - 8;
    /**
     * Cards span x 224 to 812. That leaves the right edge clear for the scrollbar at R - 10 = 826.
     * Each row takes 62 + 8 = 70 px.
     */
    private static final float CARD_H = 62, CARD_GAP = 8, CARD_X = X0 + 12, CARD_W = W - 36;

    /**
     * The indices are checked by number elsewhere: 2 is "new" and 3 is "mine". Reordering these
     * means updating those checks. The three arrays are parallel.
     */
    private static final String[] SORTS = {"trending", "top", "new", "mine"};
    private static final String[] SORT_LABELS = {"Trending", "Top", "New", "Mine"};
    private static final String[] SORT_ICONS = {"star", "heart", "cloud", "player_new"};
    private static final List<String> TAGS =
        List.of("Crystal PvP", "Sword PvP", "Base hunting", "ESP", "Legit", "Utility");

    /**
     * The segment track is 4 + (86 + 4) * 4 = 364 px wide, so it spans x 212 to 576.
     */
    private static final float SEG_W = 86, SEG_TRACK = 4 + (SEG_W + 4) * SORTS.length;
    /**
     * SEARCH_X = 836 - 104 - 10 - 136 = 586. The search field ends at 722, 10 px before Upload at
     * 732, and starts 10 px after the sort segment.
     */
    private static final float UPLOAD_W = 104, SEARCH_X = R - UPLOAD_W - 10 - 136, SEARCH_W = 136;

    /**
     * Seconds the warning page's confirm button stays disabled.
     */
    private static final float WARNING_LOCK = 3f;

    /**
     * WARNING is only entered from DETAIL, and leaving it always returns to DETAIL.
     */
    private enum Page { LIST, DETAIL, WARNING, UPLOAD }

    private record Item(String id, String name, String description, List<String> tags, String author,
                        String version, int likes, int downloads, boolean featured, boolean risky,
                        int modules, long created, boolean liked, boolean hidden) {
        /**
         * Records are immutable, so a like produces a copy with only the liked state and count
         * changed.
         */
        Item withLike(boolean liked, int likes) {
            return new Item(id, name, description, tags, author, version, likes, downloads, featured, risky,
                modules, created, liked, hidden);
        }
    }

    /**
     * A clickable rectangle in virtual pixels. The list is rebuilt on every frame as the page
     * draws.
     */
    private record Hit(float x, float y, float w, float h, Runnable action) {}

    /** A text field's state. */
    private static final class Field {
        final int max;
        final String placeholder;
        String value = "";
        boolean focused;
        float focus;

        Field(int max, String placeholder) { this.max = max; this.placeholder = placeholder; }

        /**
         * Returns {@code true} when the text changed. Control characters are dropped, and nothing is
         * added past {@code max} code points.
         */
        boolean type(String text) {
            boolean changed = false;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                i += Character.charCount(cp);
                // Control characters such as newlines and tabs are skipped rather than inserted.
                if (Character.isISOControl(cp)) continue;
                // The limit is checked before each code point. A long paste fills up to max and
                // drops the rest, and a surrogate pair counts once.
                if (value.codePointCount(0, value.length()) >= max) break;
                value += new String(Character.toChars(cp));
                changed = true;
            }
            return changed;
        }

        boolean backspace() {
            if (value.isEmpty()) return false;
            // Removes the whole last code point, so a surrogate pair is never split.
            value = value.substring(0, value.offsetByCodePoints(value.length(), -1));
            return true;
        }
    }

    private final ClientEngine engine;
    private final GuiPreferences preferences;
    private final String version;
    private final ArrayList<Hit> hits = new ArrayList<>();
    private final HashMap<String, Float> hover = new HashMap<>();

    /**
     * Captured at the start of render and read by the helpers. Input handlers between frames see
     * the last frame's values.
     */
    private float dt, mx, my, originX, originY, scale;
    private long now;

    private Page page = Page.LIST;
    /** When the current page opened — drives the entrance animation. */
    private long pageAt = System.nanoTime();
    /** Entrance direction: 1 slides in from the right, -1 from the left, 0 rises from below. */
    private int slideDir;

    private int sort;
    private String tag = "";
    private final Field search = new Field(40, "Search configs");
    /** Set on each search keystroke; the list refreshes 380ms after typing stops. */
    private long searchChangedAt = Long.MIN_VALUE;
    private boolean dropSlash;

    private final ArrayList<Item> items = new ArrayList<>();
    private boolean loading, more, loadedOnce;
    private int pageIndex;
    /** Bumped on every load so a slow earlier request can't land over a newer one. */
    private int requestSeq;
    private String listError;
    private String signedIn;

    private float scroll, displayScroll, contentH;
    /** Animated x of the selected-sort pill; NaN until first drawn. */
    private float segX = Float.NaN;

    private Item detail;
    private JsonObject detailData;
    private ConfigDiff diff;
    private boolean detailMine, detailLoading, includeKeys, reported, busy;
    private String detailError;
    /** Destructive actions arm on the first click and fire on a second click within three seconds. */
    private long confirmReportAt, confirmDeleteAt;
    private String status;
    private int statusColor;
    private long statusAt;

    private final Field uploadName = new Field(32, "Give it a name");
    private final Field uploadDescription = new Field(200, "What is it for? (optional)");
    private final LinkedHashSet<String> uploadTags = new LinkedHashSet<>();
    private boolean uploadKeys, uploading;
    private String uploadError;

    ConfigLibraryView(ClientEngine engine) {
        this.engine = engine;
        this.preferences = engine.preferences();
        String raw = FabricLoader.getInstance().getModContainer("pigeonclient")
            .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("");
        // Drop build metadata after '+'.
        version = raw.contains("+") ? raw.substring(0, raw.indexOf('+')) : raw;
        // The account is read up front so the subtitle can show the name before the first list
        // load.
        CloudConfigs.Account account = CloudConfigs.get().account();
        if (account != null) signedIn = account.name();
    }

    // === Lifecycle =========================================================

    void opened() { if (!loadedOnce && !loading) refresh(); }
    String title() { return page == Page.UPLOAD ? "Upload a config" : "Configs"; }

    String subtitle() {
        return switch (page) {
            case LIST -> signedIn != null
                ? "Community setups  ·  signed in as " + signedIn
                : "Browse and share setups made by the community";
            case DETAIL -> "See exactly what it changes before you apply it";
            case WARNING -> "Read this before loading";
            case UPLOAD -> "Share your current setup with everyone";
        };
    }

    /**
     * While a field has focus, key events go to it instead of the card.
     */
    boolean capturesKeyboard() { return focusedField() != null; }

    private void go(Page next, int direction) {
        page = next;
        pageAt = System.nanoTime();
        slideDir = direction;
        // Every field loses focus on a page change, so a field on the old page can't keep
        // capturing keys.
        search.focused = false; uploadName.focused = false; uploadDescription.focused = false;
    }

    // === Data ==============================================================

    private void refresh() {
        // refresh starts again from page 0, while load appends to what is already there.
        items.clear();
        pageIndex = 0;
        more = false;
        scroll = displayScroll = 0;
        load();
    }

    private void load() {
        loading = true;
        listError = null;
        loadedOnce = true;
        // Each request captures its own sequence number to compare when the result arrives.
        int seq = ++requestSeq;
        CloudConfigs.get().list(SORTS[sort], search.value.trim(), tag, pageIndex, result -> {
            // A stale response is dropped without touching loading, which the newer request still
            // owns.
            if (seq != requestSeq) return;
            loading = false;
            if (!result.ok()) {
                listError = result.error();
                // A failed load in the Mine sort also clears the signed-in name.
                if (sort == 3) signedIn = null;
                return;
            }
            JsonObject o = result.value();
            for (JsonElement e : o.getAsJsonArray("items")) items.add(item(e.getAsJsonObject()));
            // A missing "more" counts as false, which hides Load more.
            more = o.has("more") && o.get("more").getAsBoolean();
            // When the response carries a "me" object, the signed-in name is refreshed from it.
            if (o.has("me") && o.get("me").isJsonObject()) {
                signedIn = o.getAsJsonObject("me").get("name").getAsString();
            }
        });
    }

    private void selectSort(int next) {
        // Re-selecting the current sort does nothing unless the list is empty, so after a failed
        // or empty load it acts as a retry.
        if (next == sort && !items.isEmpty()) return;
        sort = next;
        refresh();
    }

    private void selectTag(String next) {
        // Clicking the active chip clears the filter. The All chip passes "", so it always clears.
        tag = tag.equals(next) ? "" : next;
        refresh();
    }

    // === Detail ============================================================

    private void open(Item item) {
        detail = item;
        detailData = null;
        diff = null;
        detailError = null;
        // Per-config state is reset so nothing from the previously opened config carries over,
        // including an armed confirm.
        detailMine = reported = busy = false;
        status = null;
        includeKeys = false;
        confirmReportAt = confirmDeleteAt = 0;
        go(Page.DETAIL, 1);
        fetchDetail(item.id());
    }

    private void fetchDetail(String id) {
        detailLoading = true;
        detailError = null;
        CloudConfigs.get().fetch(id, result -> {
            // The response is ignored if another config was opened, or the detail cleared, while
            // it was in flight.
            if (detail == null || !detail.id().equals(id)) return;
            detailLoading = false;
            if (!result.ok()) { detailError = result.error(); return; }
            JsonObject o = result.value();
            // The server's full record replaces the list copy, which may be a placeholder built
            // after an upload.
            detail = item(o);
            detailMine = o.has("mine") && o.get("mine").getAsBoolean();
            detailData = o.getAsJsonObject("data");
            // The preview is computed against the modules as they are right now.
            diff = ConfigDiff.of(detailData, engine.modules().all());
        });
    }

    /** Goes through the warning page first when the config turns on risky modules. */
    private void requestApply() {
        if (detailData == null || busy) return;
        // diff is never null here, because it is set in the same callback as detailData.
        if (!diff.risky().isEmpty()) { go(Page.WARNING, 1); return; }
        apply();
    }

    private void apply() {
        engine.applySharedConfig(detailData, includeKeys);
        // The result of applied() is not awaited.
        CloudConfigs.get().applied(detail.id());  // fire-and-forget
        // Recomputed so the preview reflects the new setup rather than the one before applying.
        diff = ConfigDiff.of(detailData, engine.modules().all());
        int on = 0;
        for (var m : engine.modules().all()) if (m.enabled()) on++;
        Notifications.push("Config applied", detail.name(), "download", null, preferences.accent(), 2.6f);
        say("Applied  ·  " + on + (on == 1 ? " module on" : " modules on") + "  ·  Undo puts your old setup back",
            0xFF5BE08F);
    }

    private void undo() {
        // Nothing is shown when there was nothing to undo.
        if (!engine.undoSharedConfig()) return;
        // Recompute against the restored modules.
        if (detailData != null) diff = ConfigDiff.of(detailData, engine.modules().all());
        Notifications.push("Config undone", "Your previous setup is back", "undo", null, preferences.accent(), 2.4f);
        say("Your previous setup is back", 0xFFBBACC7);
    }

    private void like() {
        if (busy || detail == null) return;
        // busy blocks like, report, delete and apply, so only one request runs at a time.
        busy = true;
        String id = detail.id();
        CloudConfigs.get().like(id, result -> {
            busy = false;
            if (!result.ok()) { say(result.error(), 0xFFFF5D7D); rememberAccount(); return; }
            boolean liked = result.value().get("liked").getAsBoolean();
            int likes = result.value().get("likes").getAsInt();
            // The detail copy and the list copy are separate records, so both are updated by id.
            if (detail != null && detail.id().equals(id)) detail = detail.withLike(liked, likes);
            for (int i = 0; i < items.size(); i++)
                if (items.get(i).id().equals(id)) items.set(i, items.get(i).withLike(liked, likes));
            rememberAccount();
        });
    }

    private void report() {
        if (busy || detail == null || reported) return;
        // The first click only arms the action. now is the last frame's time, so the three-second
        // window counts from there.
        if (!recent(confirmReportAt)) { confirmReportAt = now; return; }
        // Disarmed on firing, so a later click has to arm it again.
        confirmReportAt = 0;
        busy = true;
        CloudConfigs.get().report(detail.id(), "Reported in game", result -> {
            busy = false;
            rememberAccount();
            if (!result.ok()) { say(result.error(), 0xFFFF5D7D); return; }
            reported = true;
            say("Reported  ·  thanks, staff will take a look", 0xFFBBACC7);
        });
    }

    private void delete() {
        if (busy || detail == null) return;
        if (!recent(confirmDeleteAt)) { confirmDeleteAt = now; return; }
        confirmDeleteAt = 0;
        busy = true;
        String id = detail.id();
        CloudConfigs.get().delete(id, result -> {
            busy = false;
            if (!result.ok()) { say(result.error(), 0xFFFF5D7D); return; }
            // Removed from the loaded list so it disappears without a reload.
            items.removeIf(i -> i.id().equals(id));
            Notifications.push("Config deleted", detail.name(), "close", null, 0xFFBBACC7, 2.2f);
            go(Page.LIST, -1);
        });
    }

    // === Upload ============================================================

    private void startUpload() {
        uploadError = null;
        uploading = false;
        go(Page.UPLOAD, 1);
        uploadName.focused = true;
    }

    private void upload() {
        if (uploading) return;
        String name = uploadName.value.trim();
        // Counted in UTF-16 units after trimming, while the field's 32 limit counts code points.
        if (name.length() < 3) { uploadError = "The name needs at least 3 characters"; uploadName.focused = true; return; }
        uploading = true;
        uploadError = null;
        // The setup is exported at the moment of the click, so later changes are not included.
        JsonObject data = engine.exportShareable(uploadKeys);
        CloudConfigs.get().upload(name, uploadDescription.value.trim(), List.copyOf(uploadTags), version, data, result -> {
            uploading = false;
            rememberAccount();
            if (!result.ok()) { uploadError = result.error(); return; }
            String id = result.value().get("id").getAsString();
            Notifications.push("Config uploaded", name, "upload", null, preferences.accent(), 2.6f);
            // The form is cleared only on success. A failure keeps the input for another try.
            uploadName.value = uploadDescription.value = "";
            uploadTags.clear();
            uploadKeys = false;
            // Open the new config's detail page.
            open(new Item(id, name, "", List.of(), signedIn == null ? "you" : signedIn, version, 0, 0,
                false, false, 0, System.currentTimeMillis() / 1000, false, false));
            // Only the New and Mine sorts are reloaded after an upload.
            if (sort == 3 || sort == 2) refresh();
        });
    }

    /** Reads the signed-in name from the cloud account, if any. */
    private void rememberAccount() {
        CloudConfigs.Account account = CloudConfigs.get().account();
        signedIn = account == null ? null : account.name();
    }

    private void say(String message, int color) {
        status = message;
        statusColor = color;
        statusAt = System.nanoTime();
    }

    // === Input =============================================================

    boolean click(float x, float y, int button) {
        // Any click unfocuses the active field.
        Field focused = focusedField();
        // Focus is dropped before the hit test, so clicking a field refocuses it through its own
        // hit.
        if (focused != null) focused.focused = false;
        if (button != 0) return true;   // other buttons are consumed too
        // Hits are tested last-registered first, so whatever was drawn on top wins. They are the
        // previous frame's layout.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit h = hits.get(i);
            if (x >= h.x && x < h.x + h.w && y >= h.y && y < h.y + h.h) { h.action.run(); return true; }
        }
        // Clicks on empty space are consumed as well.
        return true;
    }

    boolean scroll(float x, float y, double amount) {
        // Only the list page scrolls, and only while the pointer is inside the panel.
        if (page != Page.LIST || x < X0 || x > R || y < PANEL_Y || y > BOTTOM) return false;
        // Each wheel step moves 34 px. The clamp uses contentH from the last frame.
        scroll = Math.clamp(scroll - (float) amount * 34, 0, maxScroll());
        return true;
    }

    boolean key(int key) {
        Field focused = focusedField();
        if (focused != null) {
            switch (key) {
                case GLFW.GLFW_KEY_ESCAPE -> focused.focused = false;
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                    focused.focused = false;
                    // Enter searches at once and clears the pending timestamp, so render doesn't
                    // refresh a second time.
                    if (focused == search) { searchChangedAt = Long.MIN_VALUE; refresh(); }
                    else if (page == Page.UPLOAD) upload();
                }
                case GLFW.GLFW_KEY_TAB -> {
                    // Tab cycles between the two upload fields and does nothing in the search
                    // field.
                    if (focused == uploadName) { uploadName.focused = false; uploadDescription.focused = true; }
                    else if (focused == uploadDescription) { uploadDescription.focused = false; uploadName.focused = true; }
                }
                // Only edits to the search field restart the debounce, and only when a character
                // was actually removed.
                case GLFW.GLFW_KEY_BACKSPACE -> { if (focused.backspace() && focused == search) searchChangedAt = System.nanoTime(); }
                default -> {}
            }
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            // Esc steps back a page; on the list it is left to the card.
            return switch (page) {
                case DETAIL, UPLOAD -> { go(Page.LIST, -1); yield true; }
                case WARNING -> { go(Page.DETAIL, -1); yield true; }
                case LIST -> false;
            };
        }
        // Slash focuses the search field. The '/' character event that follows is dropped in
        // charTyped.
        if (page == Page.LIST && key == GLFW.GLFW_KEY_SLASH) { search.focused = true; dropSlash = true; return true; }
        return false;
    }

    boolean charTyped(String text) {
        if (dropSlash) { dropSlash = false; if (text.equals("/")) return true; }
        Field focused = focusedField();
        if (focused == null) {
            // Typing on the list starts a search without clicking the field first.
            if (page != Page.LIST || text.isBlank() || text.equals("/")) return true;
            search.focused = true;
            focused = search;
        }
        if (focused.type(text) && focused == search) searchChangedAt = System.nanoTime();
        return true;
    }

    private Field focusedField() {
        // Search focus only counts on the list page, and upload focus only on the upload page.
        if (search.focused && page == Page.LIST) return search;
        if (page == Page.UPLOAD) {
            if (uploadName.focused) return uploadName;
            if (uploadDescription.focused) return uploadDescription;
        }
        return null;
    }

    // === Render ============================================================

    void render(class_332 graphics, int accent, float mx, float my, float dt,
                float originX, float originY, float scale) {
        this.mx = mx; this.my = my; this.dt = dt;
        this.originX = originX; this.originY = originY; this.scale = scale;
        now = System.nanoTime();
        // Cleared before drawing. Each page registers its hits as it draws, so only what is on
        // screen can be clicked.
        hits.clear();
        // Fires 380 ms after the last search edit, because each keystroke pushes the deadline
        // back.
        if (searchChangedAt != Long.MIN_VALUE && now - searchChangedAt > 380_000_000L) {
            searchChangedAt = Long.MIN_VALUE;
            refresh();
        }

        // Page entrance: fade in while sliding from the side, or rising when there is no direction.
        float base = Gfx.alpha;
        // The entrance lasts 0.30 s at speed 1 and 0.15 s at speed 2.
        float enter = animated() ? GuiMotion.outCubic((now - pageAt) / 1e9f * speed() / 0.30f) : 1f;
        Gfx.alpha = base * enter;
        // Starts up to 26 px to the side, or 10 px lower when slideDir is 0.
        float shift = (1f - enter) * (slideDir == 0 ? 0 : 26 * slideDir);
        Gfx.set(originX + shift * scale, originY + (slideDir == 0 ? (1f - enter) * 10f * scale : 0), scale);

        // The finally block restores alpha and origin, so a page that throws can't leave the card
        // faded or shifted.
        try {
            switch (page) {
                case LIST -> list(graphics, accent);
                case DETAIL -> detail(graphics, accent);
                case WARNING -> warning(graphics, accent);
                case UPLOAD -> uploadPage(graphics, accent);
            }
        } finally {
            Gfx.alpha = base;
            Gfx.set(originX, originY, scale);
        }
    }

    // --- list -------------------------------------------------------------

    private float maxScroll() { return Math.max(0, contentH - (LIST_BOTTOM - LIST_TOP)); }

    private void list(class_332 graphics, int accent) {
        // Toolbar: sort segment, search and upload.
        StudioDraw.frame(graphics, X0, TOP, SEG_TRACK, TOOLBAR_H, 13, 0xFF352A41, 0xFF1A1522);

        float pillY = TOP + 4, pillH = 32;
        // The selected-sort pill eases between segments.
        float target = X0 + 4 + sort * (SEG_W + 4);
        // NaN on the first frame makes the pill snap into place instead of sliding in from x 0.
        segX = Float.isNaN(segX) ? target : approach(segX, target, 20);
        Gfx.glow(graphics, segX, pillY, SEG_W, pillH, 9, 2, 2f, Theme.alpha(accent, 22));
        StudioDraw.frame(graphics, segX, pillY, SEG_W, pillH, 9, Theme.alpha(accent, 130), Theme.mix(0xFF1A1522, accent, 0.24f));
        if (animated()) Widgets.shine(graphics, segX, pillY, SEG_W, pillH, 7.5f, 16);

        for (int i = 0; i < SORTS.length; i++) {
            float sx = X0 + 4 + i * (SEG_W + 4);
            int index = i;
            float h = hover("sort" + i, over(sx, pillY, SEG_W, pillH));
            // closeness is 1 when the pill sits on this segment and 0 once it is a full segment
            // away. It drives the label colour.
            float closeness = 1f - Math.min(1f, Math.abs(segX - sx) / SEG_W);
            if (i != sort && h > 0.01f) StudioDraw.round(graphics, sx, pillY, SEG_W, pillH, 9, Theme.alpha(0xFFFFFF, (int) (12 * h)));

            float labelW = StudioDraw.width(SORT_LABELS[i], 12);
            float lx = sx + (SEG_W - (18 + labelW)) / 2f;
            Gfx.icon(graphics, SORT_ICONS[i], lx + 6, pillY + 16, 13, GuiMotion.blend(0xFFBBACC7, accent, closeness));
            StudioDraw.text(graphics, SORT_LABELS[i], lx + 18, pillY + 17,
                GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, Math.max(closeness, h * 0.6f)), 12);
            hit(sx, pillY, SEG_W, pillH, () -> selectSort(index));
        }

        field(graphics, accent, search, "search_field", SEARCH_X, TOP, SEARCH_W, TOOLBAR_H, "search");
        button(graphics, accent, "upload", R - UPLOAD_W, TOP, UPLOAD_W, TOOLBAR_H,
            "Upload", "upload", 1, CloudConfigs.configured(), this::startUpload);

        // Tag filter chips under the toolbar.
        float cx = X0;
        cx = chip(graphics, accent, "All", "", cx);
        for (String t : TAGS) cx = chip(graphics, accent, t, t, cx);

        // List panel.
        StudioDraw.frame(graphics, X0, PANEL_Y, W, BOTTOM - PANEL_Y, 16, 0xFF352A41, 0xFF1A1522);
        if (animated()) Widgets.ambient(graphics, X0 + 1, PANEL_Y + 1, W - 2, BOTTOM - PANEL_Y - 2, accent, 3.7f);

        // Clamped again because contentH may have shrunk, for example after a refresh.
        scroll = Math.clamp(scroll, 0, maxScroll());
        displayScroll = approach(displayScroll, scroll, 18);

        if (!CloudConfigs.configured()) {
            message(graphics, accent, "cloud", "The config library isn't live yet",
                "It switches on as soon as the server is deployed.", null, null);
            return;
        }
        if (items.isEmpty()) {
            if (loading) { dots(graphics, accent, X0 + W / 2f, LIST_TOP + 140); }
            else if (listError != null) {
                message(graphics, accent, "warning", "Couldn't load configs", listError, "Try again", this::refresh);
            } else {
                boolean filtered = !search.value.isBlank() || !tag.isEmpty();
                if (sort == 3) message(graphics, accent, "upload", "You haven't uploaded anything yet",
                    "Share your setup and it shows up here.", "Upload", this::startUpload);
                else if (filtered) message(graphics, accent, "search", "No matches", "Try another search or tag.", null, null);
                else message(graphics, accent, "cloud", "No configs yet", "Be the first to share one.", "Upload", this::startUpload);
            }
            return;
        }

        Gfx.pushClip(graphics, X0 + 1, PANEL_Y + 2, W - 2, BOTTOM - PANEL_Y - 4);
        try {
            float y = LIST_TOP - displayScroll;
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                // Rows outside the panel are not drawn, but y still advances so contentH covers
                // every row.
                if (y + CARD_H >= PANEL_Y && y <= BOTTOM) card(graphics, accent, item, y, i);
                y += CARD_H + CARD_GAP;
            }
            if (more || loading) {
                if (loading) dots(graphics, accent, X0 + W / 2f, y + 18);
                else if (y <= BOTTOM)
                    button(graphics, accent, "more", X0 + W / 2f - 76, y + 2, 140, 32, "Load more", null, 0, true, () -> { pageIndex++; load(); });
                y += 44;
            }
            // The full content height, independent of the current scroll offset.
            contentH = y + displayScroll - LIST_TOP;
        } finally {
            Gfx.popClip(graphics);
        }

        float viewport = LIST_BOTTOM - LIST_TOP;
        if (contentH > viewport) {
            // The edge fades reach full strength after 24 px of scroll.
            float topFade = Math.min(1, displayScroll / 24), botFade = Math.min(1, (maxScroll() - displayScroll) / 24);
            if (topFade > 0.01f) Gfx.vFade(graphics, X0 + 1, PANEL_Y + 1, W - 2, 20, Theme.alpha(0xFF1A1522, (int) (255 * topFade)), true);
            if (botFade > 0.01f) Gfx.vFade(graphics, X0 + 1, BOTTOM - 21, W - 2, 20, Theme.alpha(0xFF1A1522, (int) (255 * botFade)), false);
            // Thumb position is the scroll fraction mapped onto the viewport.
            float barY = LIST_TOP + displayScroll / contentH * viewport;
            // Thumb height is proportional with a 22 px minimum. For example, contentH 632 gives
            // 316 * 316 / 632 = 158.
            float barH = Math.max(22, viewport / contentH * viewport);
            StudioDraw.round(graphics, R - 10, LIST_TOP, 3, viewport, 1.5f, Theme.alpha(0xFFFFFF, 14));
            StudioDraw.round(graphics, R - 10, barY, 3, barH, 1.5f, Theme.alpha(accent, 200));
        }
    }

    private float chip(class_332 graphics, int accent, String label, String value, float x) {
        float w = StudioDraw.width(label, 11.5f) + 22;
        boolean selected = tag.equals(value);
        // Hover state is keyed by the tag value, so each chip eases on its own.
        float h = hover("tag" + value, over(x, CHIPS_Y, w, CHIP_H));
        if (selected) Gfx.glow(graphics, x, CHIPS_Y, w, CHIP_H, 11, 2, 2f, Theme.alpha(accent, 22));
        StudioDraw.frame(graphics, x, CHIPS_Y, w, CHIP_H, 11,
            selected ? Theme.alpha(accent, 150) : GuiMotion.blend(0xFF392D47, Theme.mix(0xFF392D47, accent, 0.4f), h),
            selected ? Theme.mix(0xFF1A1522, accent, 0.28f) : GuiMotion.blend(0xFF2C2338, 0xFF392D48, h));
        StudioDraw.text(graphics, label, x + 11, CHIPS_Y + 12.5f,
            selected ? 0xFFFFFFFF : GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, h), 11.5f);
        hit(x, CHIPS_Y, w, CHIP_H, () -> selectTag(value));
        // Returns the x for the next chip, after a 6 px gap.
        return x + w + 6;
    }

    /** One config row in the list. */
    private void card(class_332 graphics, int accent, Item item, float y, int index) {
        float enter = animated()
            ? GuiMotion.outCubic((now - pageAt) / 1e9f * speed() / 0.34f - Math.min(index, 8) * 0.035f) : 1f;
        float base = Gfx.alpha;
        Gfx.alpha = base * enter;

        // Rows only hover while the pointer is inside the panel, so a row scrolled under the panel
        // edge doesn't light up.
        boolean inView = my >= PANEL_Y && my <= BOTTOM;
        float h = hover("card" + item.id(), inView && over(CARD_X, y, CARD_W, CARD_H));
        // Hover lifts the card by 1.5 px, and an entering card rises from 8 px below.
        float top = y - h * 1.5f + (1f - enter) * 8f;
        if (h > 0.01f)
            Gfx.glow(graphics, CARD_X, top, CARD_W, CARD_H, 14, 3, 2.5f,
                Theme.alpha(item.featured() ? accent : 0xFFFFFF, (int) ((item.featured() ? 20 : 9) * h)));
        int border = item.featured() ? Theme.mix(0xFF392D47, accent, 0.45f + 0.3f * h) : GuiMotion.blend(0xFF392D47, Theme.mix(0xFF392D47, accent, 0.6f), h);
        StudioDraw.frame(graphics, CARD_X, top, CARD_W, CARD_H, 14, border, GuiMotion.blend(0xFF251D2F, 0xFF30263D, h));
        StudioDraw.round(graphics, CARD_X + 14, top + 1, CARD_W - 28, 1, 0, Theme.alpha(0xFFFFFF, (int) (12 + 10 * h)));

        float tile = 40;
        StudioDraw.round(graphics, CARD_X + 11, top + 11, tile, tile, 11, GuiMotion.blend(Theme.mix(0xFF352A43, accent, 0.25f), accent, h * 0.8f));
        Gfx.icon(graphics, iconFor(item), CARD_X + 11 + tile / 2f, top + 11 + tile / 2f, 18, 0xFFFFFFFF);

        // Right side: arrow, downloads, likes.
        float right = CARD_X + CARD_W - 16;
        StudioDraw.text(graphics, "›", right - 4 + h * 3, top + 31, GuiMotion.blend(0xFF9A8AA8, Theme.lighten(accent, 0.3f), h), 17);
        right -= 22;
        right = stat(graphics, "download", Integer.toString(item.downloads()), right, top + 31, 0xFFBBACC7);
        right = stat(graphics, item.liked() ? "heart" : "heart_outline", Integer.toString(item.likes()), right - 10, top + 31,
            item.liked() ? Theme.lighten(accent, 0.2f) : 0xFFBBACC7);

        // Left block, ellipsized so a long name stays clear of the stats.
        float textX = CARD_X + 64, nameMax = right - 16 - textX;
        // Badge widths are reserved so the name and its badges fit. The name still gets at least
        // 60 px.
        float badgesW = (item.featured() ? 86 : 0) + (item.risky() ? 62 : 0) + (item.hidden() ? 62 : 0);
        String name = ellipsize(item.name(), 13.5f, Math.max(60, nameMax - badgesW));
        StudioDraw.text(graphics, name, textX, top + 22, 0xFFFFFFFF, 13.5f);
        float bx = textX + StudioDraw.width(name, 13.5f) + 8;
        if (item.featured()) bx = badge(graphics, "Staff pick", "star", bx, top + 22, accent);
        if (item.risky()) bx = badge(graphics, "Risky", "warning", bx, top + 22, 0xFFFF5D7D);
        if (item.hidden()) badge(graphics, "Hidden", null, bx, top + 22, 0xFFBBACC7);

        StringBuilder meta = new StringBuilder("by ").append(item.author())
            .append("  ·  ").append(ago(item.created()))
            .append("  ·  ").append(item.modules()).append(item.modules() == 1 ? " module" : " modules");
        if (!item.tags().isEmpty()) meta.append("  ·  ").append(String.join(", ", item.tags()));
        StudioDraw.text(graphics, ellipsize(meta.toString(), 11, nameMax), textX, top + 42, 0xFFBBACC7, 11);

        // Clickable only where the row is visible inside the list clip.
        if (Math.max(y, PANEL_Y + 2) < Math.min(y + CARD_H, BOTTOM - 2) && enter > 0.5f)
            hit(CARD_X, Math.max(y, PANEL_Y + 2), CARD_W, Math.min(y + CARD_H, BOTTOM - 2) - Math.max(y, PANEL_Y + 2), () -> open(item));
        Gfx.alpha = base;
    }

    private float stat(class_332 graphics, String icon, String value, float right, float cy, int color) {
        float w = StudioDraw.width(value, 11.5f);
        StudioDraw.text(graphics, value, right - w, cy + 0.5f, color, 11.5f);
        Gfx.icon(graphics, icon, right - w - 10, cy, 12, color);
        // Returns the right edge for the next stat: the text start minus room for the icon and a
        // gap.
        return right - w - 18;
    }

    private float badge(class_332 graphics, String label, String icon, float x, float cy, int color) {
        // Padding is 14 px without an icon and 28 px with one.
        float w = StudioDraw.width(label, 11) + (icon == null ? 14 : 28);
        StudioDraw.round(graphics, x, cy - 9, w, 18, 9, Theme.mix(0xFF251D2F, color, 0.22f));
        float tx = x + 7;
        if (icon != null) { Gfx.icon(graphics, icon, x + 13, cy, 10, Theme.lighten(color, 0.25f)); tx = x + 21; }
        StudioDraw.text(graphics, label, tx, cy + 0.5f, Theme.lighten(color, 0.35f), 11);
        return x + w + 6;
    }

    // --- detail -----------------------------------------------------------

    private void detail(class_332 graphics, int accent) {
        StudioDraw.frame(graphics, X0, TOP, W, BOTTOM - TOP, 16, 0xFF352A41, 0xFF1A1522);
        if (animated()) Widgets.ambient(graphics, X0 + 1, TOP + 1, W - 2, BOTTOM - TOP - 2, accent, 1.3f);
        backButton(graphics, accent, () -> go(Page.LIST, -1));

        // The status line shows for 6 s and fades over the last 0.6 s. At 5.7 s the fade is 0.3 /
        // 0.6 = 0.5.
        if (status != null && now - statusAt < 6_000_000_000L) {
            float fade = Math.min(1, (6_000_000_000L - (now - statusAt)) / 600_000_000f);
            float base = Gfx.alpha;
            Gfx.alpha = base * fade;
            StudioDraw.text(graphics, ellipsize(status, 11.5f, 440), X0 + 124, TOP + 27, statusColor, 11.5f);
            Gfx.alpha = base;
        }

        if (detail == null) return;

        // Identity block: what it is and who made it.
        float hy = TOP + 58, tile = 52;
        Gfx.glow(graphics, X0 + 14, hy, tile, tile, 14, 3, 3f, Theme.alpha(accent, 26));
        StudioDraw.round(graphics, X0 + 14, hy, tile, tile, 14, Theme.mix(0xFF352A43, accent, 0.55f));
        Gfx.icon(graphics, iconFor(detail), X0 + 14 + tile / 2f, hy + tile / 2f, 24, 0xFFFFFFFF);

        float bx = X0 + W - 14;
        // Your own config gets Delete; anyone else's gets Report.
        if (detailMine) {
            boolean confirm = recent(confirmDeleteAt);
            // The armed state is recomputed every frame, so the button shrinks back once the three
            // seconds pass.
            bx -= confirm ? 124 : 84;
            button(graphics, accent, "delete", bx, hy + 10, confirm ? 124 : 84, 32, confirm ? "Click to confirm" : "Delete",
                confirm ? null : "close", 2, !busy, this::delete);
        } else {
            boolean confirm = recent(confirmReportAt);
            String label = reported ? "Reported" : confirm ? "Click to confirm" : "Report";
            float w = reported ? 96 : confirm ? 124 : 84;
            bx -= w;
            button(graphics, accent, "report", bx, hy + 10, w, 32, label, reported ? null : confirm ? null : "warning",
                confirm ? 2 : 0, !busy && !reported, this::report);
        }
        String likes = Integer.toString(detail.likes());
        float likeW = StudioDraw.width(likes, 12) + 46;
        // The like button sits to the left of Report or Delete, whichever is shown.
        bx -= likeW + 8;
        button(graphics, accent, "like", bx, hy + 10, likeW, 32, likes, detail.liked() ? "heart" : "heart_outline",
            detail.liked() ? 1 : 0, !busy, this::like);

        float textX = X0 + 14 + tile + 16;
        StudioDraw.text(graphics, ellipsize(detail.name(), 19, bx - 16 - textX), textX, hy + 17, 0xFFFFFFFF, 19);
        String meta = "by " + detail.author() + "  ·  " + ago(detail.created())
            + "  ·  " + detail.downloads() + (detail.downloads() == 1 ? " download" : " downloads")
            + (detail.version().isEmpty() ? "" : "  ·  v" + detail.version());
        StudioDraw.text(graphics, ellipsize(meta, 11.5f, bx - 16 - textX), textX, hy + 39, 0xFFBBACC7, 11.5f);

        // Described in the sharer's own words, above the part we generate ourselves.
        float y = hy + tile + 16;
        if (!detail.description().isEmpty()) {
            // At most three lines. Any overflow ends the third line with an ellipsis.
            for (String line : wrap(detail.description(), W - 28, 12, 3)) {
                StudioDraw.text(graphics, line, X0 + 14, y + 7, 0xFFE9DEF0, 12);
                y += 18;
            }
            y += 4;
        }
        if (!detail.tags().isEmpty() || detail.featured()) {
            float tx = X0 + 14;
            if (detail.featured()) tx = badge(graphics, "Staff pick", "star", tx, y + 9, accent);
            for (String t : detail.tags()) tx = badge(graphics, t, null, tx, y + 9, 0xFF483A56);
            y += 28;
        }

        // Exactly what applying this will do.
        float boxY = y + 4, boxH = BOTTOM - 58 - boxY;
        // The box fills the space down to 58 px above the page bottom, leaving room for the apply
        // row.
        StudioDraw.frame(graphics, X0 + 14, boxY, W - 28, boxH, 14, 0xFF392D47, 0xFF1D1726);
        StudioDraw.text(graphics, "WHAT IT CHANGES", X0 + 30, boxY + 20, 0xFFBBACC7, 11);
        if (detailLoading) {
            dots(graphics, accent, X0 + W / 2f, boxY + boxH / 2f + 6);
        } else if (detailError != null) {
            StudioDraw.text(graphics, detailError, X0 + 30, boxY + 46, Theme.lighten(0xFFFF5D7D, 0.3f), 12);
            button(graphics, accent, "retry", X0 + 30, boxY + 62, 110, 30, "Try again", null, 0, true, () -> fetchDetail(detail.id()));
        } else if (diff != null) {
            // Each row checks for room against bottom before drawing, so excess rows are left out
            // rather than overflowing.
            float ry = boxY + 42, bottom = boxY + boxH - 10;
            if (diff.nothing()) {
                Gfx.icon(graphics, "check", X0 + 36, ry + 8, 13, 0xFF5BE08F);
                StudioDraw.text(graphics, "This matches your current setup", X0 + 50, ry + 8, 0xFFE9DEF0, 12);
                ry += 28;
            }
            if (!diff.turnsOn().isEmpty()) ry = moduleRow(graphics, accent, "Turns on", diff.turnsOn(), ry, bottom, accent);
            if (!diff.turnsOff().isEmpty()) ry = moduleRow(graphics, accent, "Turns off", diff.turnsOff(), ry, bottom, 0xFF483A56);

            // Changed settings: a count and the modules they belong to.
            if (diff.settingsChanged() > 0 && ry + 20 < bottom) {
                StudioDraw.text(graphics, "Tweaks", X0 + 30, ry + 8, 0xFFBBACC7, 11.5f);
                String line = diff.settingsChanged() + (diff.settingsChanged() == 1 ? " setting" : " settings") + " in "
                    + String.join(", ", diff.tweaked());
                StudioDraw.text(graphics, ellipsize(line, 12, 484), X0 + 104, ry + 8, 0xFFE9DEF0, 12);
                ry += 26;
            }
            if (diff.unknownModules() > 0 && ry + 20 < bottom) {
                StudioDraw.text(graphics, diff.unknownModules() + (diff.unknownModules() == 1 ? " module is" : " modules are")
                    + " from a newer version and will be skipped", X0 + 30, ry + 8, 0xFF9A8AA8, 11);
                ry += 22;
            }
            // The risk strip sits at a fixed place at the bottom of the box, whatever rows were
            // drawn above it.
            if (!diff.risky().isEmpty()) {
                float wy = boxY + boxH - 40;
                // Pulsing risk strip at the bottom of the box.
                float pulse = animated() ? 0.5f + 0.5f * (float) Math.sin(now * 1e-9 * 3.0) : 0.5f;
                StudioDraw.round(graphics, X0 + 24, wy, W - 48, 30, 9, Theme.mix(0xFF1D1726, 0xFFFF5D7D, 0.16f + 0.06f * pulse));
                Gfx.icon(graphics, "warning", X0 + 42, wy + 15, 14, Theme.lighten(0xFFFF5D7D, 0.2f));
                StudioDraw.text(graphics, ellipsize("Turns on " + String.join(", ", diff.risky()) + "  ·  these can get you banned quickly",
                    11.5f, W - 100), X0 + 58, wy + 15.5f, Theme.lighten(0xFFFF5D7D, 0.45f), 11.5f);
            }
        }

        // Apply row; keybinds are opt-in.
        float barY = BOTTOM - 46, barH = 32;
        float kh = hover("keys", over(X0 + 14, barY, 200, barH));
        // hover() is reused here to ease the toggle knob between off and on.
        float knob = hover("keysKnob", includeKeys);
        Widgets.toggle(graphics, X0 + 14, barY + 4, accent, knob, knob, kh);
        StudioDraw.text(graphics, "Also apply keybinds", X0 + 66, barY + 16,
            GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, Math.max(knob, kh * 0.6f)), 12);
        hit(X0 + 14, barY, 200, barH, () -> includeKeys = !includeKeys);

        float ax = X0 + W - 14;
        boolean ready = detailData != null && !busy;
        // Drawn in the danger tone when the config turns on risky modules.
        button(graphics, accent, "apply", ax - 150, barY, 150, 34, "Apply config", "download",
            diff != null && !diff.risky().isEmpty() ? 2 : 1, ready, this::requestApply);
        // Undo only appears while the engine holds a backup.
        if (engine.hasConfigBackup())
            button(graphics, accent, "undo", ax - 150 - 8 - 92, barY, 92, 34, "Undo", "undo", 0, true, this::undo);
    }

    /** A labelled run of module pills on one line; whatever doesn't fit collapses into a "+N" pill. */
    private float moduleRow(class_332 graphics, int accent, String label, List<String> names, float y, float bottom, int color) {
        // Without 20 px of room, the whole row is skipped.
        if (y + 20 > bottom) return y;
        StudioDraw.text(graphics, label, X0 + 30, y + 8, 0xFFBBACC7, 11.5f);
        float x = X0 + 104, limit = X0 + W - 30;
        for (int i = 0; i < names.size(); i++) {
            String n = names.get(i);
            float w = StudioDraw.width(n, 11.5f) + 18;
            // Unless this is the last name, 40 px is kept free for the "+N" pill. A last name that
            // doesn't fit becomes "+1".
            if (x + w > limit - (names.size() - i > 1 ? 40 : 0)) {
                String more = "+" + (names.size() - i);
                StudioDraw.round(graphics, x, y - 3, StudioDraw.width(more, 11.5f) + 16, 22, 11, 0xFF2C2338);
                StudioDraw.text(graphics, more, x + 8, y + 8, 0xFFBBACC7, 11.5f);
                break;
            }
            boolean risky = diffRisky(n);
            StudioDraw.round(graphics, x, y - 3, w, 22, 11, risky ? Theme.mix(0xFF1D1726, 0xFFFF5D7D, 0.35f) : Theme.mix(0xFF1D1726, color, 0.35f));
            StudioDraw.text(graphics, n, x + 9, y + 8, risky ? Theme.lighten(0xFFFF5D7D, 0.5f) : 0xFFFFFFFF, 11.5f);
            x += w + 6;
        }
        return y + 30;
    }

    private boolean diffRisky(String label) { return diff != null && diff.risky().contains(label); }

    // --- warning ----------------------------------------------------------

    private void warning(class_332 graphics, int accent) {
        int danger = 0xFFFF5D7D;
        StudioDraw.frame(graphics, X0, TOP, W, BOTTOM - TOP, 16, Theme.mix(0xFF352A41, danger, 0.45f), Theme.mix(0xFF1A1522, danger, 0.05f));
        if (animated()) Widgets.ambient(graphics, X0 + 1, TOP + 1, W - 2, BOTTOM - TOP - 2, danger, 0.4f);
        backButton(graphics, danger, () -> go(Page.DETAIL, -1));

        if (detail == null || diff == null) return;

        float cx = X0 + W / 2f;
        // Time since the page opened drives every animation here and the button lock.
        float seconds = (now - pageAt) / 1e9f;
        float pulse = animated() ? 0.5f + 0.5f * (float) Math.sin(seconds * 3.2) : 0.5f;
        float pop = animated() ? GuiMotion.outBack(seconds * speed() / 0.45f) : 1f;

        // Expanding rings behind the warning disc.
        float iy = TOP + 92;
        for (int ring = 0; ring < 2 && animated(); ring++) {
            // Each ring loops every 1.6 s. The second is offset by 0.8 s, half a cycle.
            float t = ((seconds + ring * 0.8f) % 1.6f) / 1.6f;
            float r = 30 + 26 * t;
            Gfx.circle(graphics, cx, iy, r, Theme.alpha(danger, (int) (46 * (1 - t))));
        }
        Gfx.glow(graphics, cx - 30, iy - 30, 60, 60, 30, 4, 4f, Theme.alpha(danger, (int) (20 + 16 * pulse)));
        Gfx.circle(graphics, cx, iy, 30 * pop, Theme.mix(0xFF1A1522, danger, 0.32f));
        Gfx.circle(graphics, cx, iy, 29 * pop, Theme.mix(0xFF1A1522, danger, 0.20f + 0.06f * pulse));
        Gfx.iconSmooth(graphics, "warning", cx, iy - 1, 30 * pop, Theme.lighten(danger, 0.3f));

        centered(graphics, "This config can get you banned", cx, iy + 60, 0xFFFFFFFF, 20);
        centered(graphics, "\"" + ellipsize(detail.name(), 12, 300) + "\" turns on modules that anticheats catch quickly:",
            cx, iy + 86, 0xFFBBACC7, 12);

        // The risky modules, named.
        float total = 0;
        // The sum includes a trailing 6 px gap, which is subtracted below when centring.
        for (String n : diff.risky()) total += StudioDraw.width(n, 12) + 38 + 6;
        float x = cx - (total - 6) / 2f, y = iy + 104;
        for (String n : diff.risky()) {
            float w = StudioDraw.width(n, 12) + 38;
            Gfx.glow(graphics, x, y, w, 28, 14, 2, 2f, Theme.alpha(danger, 24));
            StudioDraw.frame(graphics, x, y, w, 28, 13, Theme.alpha(danger, 170), Theme.mix(0xFF1A1522, danger, 0.22f));
            Gfx.icon(graphics, "combat", x + 15, y + 14, 12, Theme.lighten(danger, 0.4f));
            StudioDraw.text(graphics, n, x + 27, y + 14.5f, 0xFFFFFFFF, 12);
            x += w + 6;
        }

        float by = y + 50;
        for (String line : wrap("Servers like DonutSMP flag these within minutes, and those bans are usually permanent. "
            + "Only load this if you know what you're doing.", 440, 12, 3)) {
            centered(graphics, line, cx, by, 0xFFE9DEF0, 12);
            by += 19;
        }

        // The confirm button unlocks WARNING_LOCK seconds after the page opens.
        float elapsed = (now - pageAt) / 1e9f;
        // The lock is measured from pageAt, so it restarts whenever the page is re-entered. The
        // animation speed setting doesn't shorten it.
        boolean locked = elapsed < WARNING_LOCK;
        // The countdown rounds up. At 0.2 s it shows ceil(2.8) = 3.
        String goLabel = locked ? "Load it anyway (" + (int) Math.ceil(WARNING_LOCK - elapsed) + ")" : "Load it anyway";
        float buttonsY = TOP + 308;
        button(graphics, accent, "warnBack", cx - 150 - 8, buttonsY, 150, 38, "Go back", null, 0, true, () -> go(Page.DETAIL, -1));
        // Returns to the detail page before applying, so the applied status appears there.
        button(graphics, accent, "warnGo", cx + 8, buttonsY, 170, 38, goLabel, "warning", 2, !locked, () -> { go(Page.DETAIL, -1); apply(); });
        if (locked) {
            // Progress line under the locked button.
            float progress = elapsed / WARNING_LOCK;
            // The bar grows to 146 px as the lock runs out.
            StudioDraw.round(graphics, cx + 20, buttonsY + 33, 146 * progress, 2, 1, Theme.alpha(danger, 200));
        }

        centered(graphics, "You can undo it straight after from the config page.", cx, buttonsY + 66, 0xFF9A8AA8, 11);
    }

    // --- upload -----------------------------------------------------------

    private void uploadPage(class_332 graphics, int accent) {
        StudioDraw.frame(graphics, X0, TOP, W, BOTTOM - TOP, 16, 0xFF352A41, 0xFF1A1522);
        if (animated()) Widgets.ambient(graphics, X0 + 1, TOP + 1, W - 2, BOTTOM - TOP - 2, accent, 2.6f);
        backButton(graphics, accent, () -> go(Page.LIST, -1));

        float x = X0 + 14, w = R - 14 - x, y = TOP + 56;

        // The counters count code points, matching the Field limits.
        label(graphics, "NAME", x, y, uploadName.value.codePointCount(0, uploadName.value.length()) + "/" + uploadName.max);
        field(graphics, accent, uploadName, "up_name", x, y + 12, w, 34, null);
        y += 46 + 12;

        label(graphics, "DESCRIPTION", x, y, uploadDescription.value.codePointCount(0, uploadDescription.value.length()) + "/" + uploadDescription.max);
        field(graphics, accent, uploadDescription, "up_desc", x, y + 12, w, 34, null);
        y += 46 + 12;

        label(graphics, "TAGS", x, y, uploadTags.size() + "/3");
        float tx = x;
        for (String t : TAGS) {
            boolean on = uploadTags.contains(t);
            float cw = StudioDraw.width(t, 11.5f) + 22;
            float h = hover("uptag" + t, over(tx, y + 12, cw, 26));
            if (on) Gfx.glow(graphics, tx, y + 12, cw, 26, 12, 2, 2f, Theme.alpha(accent, 22));
            StudioDraw.frame(graphics, tx, y + 12, cw, 26, 12,
                on ? Theme.alpha(accent, 150) : GuiMotion.blend(0xFF392D47, Theme.mix(0xFF392D47, accent, 0.4f), h),
                on ? Theme.mix(0xFF1A1522, accent, 0.28f) : GuiMotion.blend(0xFF2C2338, 0xFF392D48, h));
            StudioDraw.text(graphics, t, tx + 11, y + 25.5f, on ? 0xFFFFFFFF : GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, h), 11.5f);
            // Toggles the tag. A fourth tag is ignored while three are selected.
            hit(tx, y + 12, cw, 26, () -> { if (!uploadTags.remove(t) && uploadTags.size() < 3) uploadTags.add(t); });
            tx += cw + 6;
        }
        y += 52;

        // Summary of what gets uploaded.
        ArrayList<String> on = new ArrayList<>(), risky = new ArrayList<>();
        // Rebuilt every frame from the current modules, so the summary tracks toggles made
        // elsewhere.
        for (var m : engine.modules().all()) if (m.enabled()) {
            on.add(m.label());
            // Risk is decided by module id but shown by label.
            if (ConfigDiff.RISKY.contains(m.id())) risky.add(m.label());
        }
        float boxH = 92;
        StudioDraw.frame(graphics, x, y, w, boxH, 14, 0xFF392D47, 0xFF1D1726);
        StudioDraw.text(graphics, "WHAT GETS UPLOADED", x + 16, y + 20, 0xFFBBACC7, 11);
        String enabled = on.isEmpty() ? "Your settings, with every module off"
            : on.size() + (on.size() == 1 ? " module on: " : " modules on: ") + String.join(", ", on);
        StudioDraw.text(graphics, ellipsize(enabled, 12, w - 32), x + 16, y + 42, 0xFFE9DEF0, 12);
        StudioDraw.text(graphics, "Never uploaded: Admin List names, HUD positions and interface settings",
            x + 16, y + 62, 0xFF9A8AA8, 11);
        if (!risky.isEmpty()) {
            Gfx.icon(graphics, "warning", x + 22, y + 79, 11, Theme.lighten(0xFFFF5D7D, 0.25f));
            StudioDraw.text(graphics, ellipsize("Marked Risky because it turns on " + String.join(", ", risky),
                11, w - 50), x + 32, y + 79.5f, Theme.lighten(0xFFFF5D7D, 0.4f), 11);
        }

        float barY = BOTTOM - 46, barH = 32;
        float kh = hover("upkeys", over(x, barY, 210, barH));
        float knob = hover("upkeysKnob", uploadKeys);
        Widgets.toggle(graphics, x, barY + 4, accent, knob, knob, kh);
        StudioDraw.text(graphics, "Include my keybinds", x + 52, barY + 16,
            GuiMotion.blend(0xFFBBACC7, 0xFFFFFFFF, Math.max(knob, kh * 0.6f)), 12);
        hit(x, barY, 210, barH, () -> uploadKeys = !uploadKeys);

        float ux = x + w - 150;
        String who = signedIn != null ? "Posting as " + signedIn
            : "Posting as " + class_310.method_1551().method_1548().method_1676() + "  ·  verified with Mojang";
        if (uploadError != null)
            StudioDraw.text(graphics, ellipsize(uploadError, 11.5f, ux - x - 240), x + 230, barY + 17, Theme.lighten(0xFFFF5D7D, 0.35f), 11.5f);
        else
            StudioDraw.text(graphics, ellipsize(who, 11, ux - x - 240), x + 230, barY + 17, 0xFF9A8AA8, 11);
        if (uploading) dots(graphics, accent, ux + 75, barY + 17);
        else button(graphics, accent, "doUpload", ux, barY, 150, 34, "Upload", "upload", 1, uploadName.value.trim().length() >= 3, this::upload);
    }

    private void label(class_332 graphics, String text, float x, float y, String counter) {
        StudioDraw.text(graphics, text, x + 2, y, 0xFFBBACC7, 11);
        // The counter is right-aligned to the panel edge whatever x the label starts at.
        if (counter != null) StudioDraw.text(graphics, counter, X0 + W - 16 - StudioDraw.width(counter, 11), y, 0xFF9A8AA8, 11);
    }

    // === Shared chrome =====================================================

    private void backButton(class_332 graphics, int accent, Runnable action) {
        float bx = X0 + 14, by = TOP + 12, bw = 88, bh = 30;
        float h = hover("back", over(bx, by, bw, bh));
        StudioDraw.round(graphics, bx, by, bw, bh, 9, GuiMotion.blend(0xFF2C2338, Theme.mix(0xFF2C2338, accent, 0.3f), h));
        StudioDraw.text(graphics, "‹", bx + 14 - h * 3, by + bh / 2f, Theme.lighten(accent, 0.3f), 15);
        StudioDraw.text(graphics, "Back", bx + 32, by + bh / 2f + 1, 0xFFFFFFFF, 12);
        hit(bx, by, bw, bh, action);
    }

    private void button(class_332 graphics, int accent, String id, float x, float y, float w, float h,
                        String label, String icon, int kind, boolean enabled, Runnable action) {
        // A disabled button never hovers and registers no hit.
        float hv = hover("btn" + id, enabled && over(x, y, w, h));
        float base = Gfx.alpha;
        if (!enabled) Gfx.alpha = base * 0.5f;

        int tone = kind == 2 ? 0xFFFF5D7D : accent;
        // Hover lifts the button by up to a pixel.
        float top = y - hv;
        if (kind != 0 && enabled) {
            Gfx.glow(graphics, x, top, w, h, 10, 3, 2.5f, Theme.alpha(tone, (int) (18 + 22 * hv)));
        } else if (hv > 0.01f) {
            Gfx.glow(graphics, x, top, w, h, 10, 2, 2f, Theme.alpha(accent, (int) (18 * hv)));
        }

        int fill = kind == 0 ? GuiMotion.blend(0xFF2C2338, Theme.mix(0xFF392D48, accent, 0.2f), hv)
            : kind == 1 ? Theme.mix(accent, 0xFFFFFFFF, 0.10f * hv)
                        : Theme.mix(Theme.mix(0xFF2C2338, tone, 0.55f), 0xFFFFFFFF, 0.08f * hv);
        int border = kind == 0 ? GuiMotion.blend(0xFF392D47, Theme.mix(0xFF392D47, accent, 0.6f), hv) : Theme.lighten(tone, 0.15f);
        StudioDraw.frame(graphics, x, top, w, h, 10, border, fill);
        StudioDraw.round(graphics, x + 8, top + 1, w - 16, 1, 0, Theme.alpha(0xFFFFFF, kind == 0 ? 18 : 40));
        if (enabled && kind != 0 && animated()) Widgets.shine(graphics, x, top, w, h, 5.5f, 22);

        float labelW = StudioDraw.width(label, 12);
        float content = labelW + (icon == null ? 0 : 20);
        float lx = x + (w - content) / 2f;
        int textColor = kind == 0 ? GuiMotion.blend(0xFFE9DEF0, 0xFFFFFFFF, hv) : 0xFFFFFFFF;
        if (icon != null) {
            Gfx.icon(graphics, icon, lx + 7, top + h / 2f, 13, textColor);
            lx += 20;
        }
        StudioDraw.text(graphics, label, lx, top + h / 2f + 0.5f, textColor, 12);
        Gfx.alpha = base;
        // The hit uses the un-lifted y, so the clickable area doesn't move with hover.
        if (enabled) hit(x, y, w, h, action);
    }

    private void field(class_332 graphics, int accent, Field f, String id, float x, float y, float w, float h, String icon) {
        float hv = hover(id, over(x, y, w, h));
        f.focus = approach(f.focus, f.focused ? 1 : 0, 18);
        if (f.focus > 0.01f) Gfx.glow(graphics, x, y, w, h, 11, 3, 2.5f, Theme.alpha(accent, (int) (20 * f.focus)));

        int border = GuiMotion.blend(GuiMotion.blend(0xFF392D47, Theme.mix(0xFF392D47, accent, 0.4f), hv), accent, f.focus);
        StudioDraw.frame(graphics, x, y, w, h, 11, border, GuiMotion.blend(0xFF2C2338, 0xFF392D48, Math.max(hv, f.focus)));

        float textX = x + 12;
        if (icon != null) {
            Gfx.icon(graphics, icon, x + 19, y + h / 2f, 13, GuiMotion.blend(0xFFBBACC7, accent, f.focus));
            textX = x + 33;
        }
        float right = x + w - 10;
        Gfx.pushClip(graphics, textX - 1, y + 2, right - textX + 1, h - 4);
        try {
            // Text that outruns the field keeps showing the end you are typing at, not the beginning.
            float textW = StudioDraw.width(f.value, 12);
            // Example: 200 px of text in a 150 px visible width gives a shift of 50, so the end
            // stays in view.
            float shift = Math.max(0, textW - (right - textX - 6));
            // The placeholder is hidden while the field has focus.
            if (f.value.isEmpty()) StudioDraw.text(graphics, f.focused ? "" : f.placeholder, textX, y + h / 2f + 0.5f, 0xFF9A8AA8, 12);
            else StudioDraw.text(graphics, f.value, textX - shift, y + h / 2f + 0.5f, 0xFFFFFFFF, 12);
            // The caret blinks 530 ms on and 530 ms off, and stays solid with animations off.
            if (f.focused && (!animated() || (now / 530_000_000L) % 2 == 0))
                StudioDraw.round(graphics, textX - shift + textW + 1, y + h / 2f - 7.5f, 1.5f, 15, 0, accent);
        } finally {
            Gfx.popClip(graphics);
        }
        // Focusing one field unfocuses all the others.
        hit(x, y, w, h, () -> { search.focused = uploadName.focused = uploadDescription.focused = false; f.focused = true; });
    }

    /** A quiet centred notice with an optional action — for the empty, error and not-yet-live states of the list. */
    private void message(class_332 graphics, int accent, String icon, String title, String sub,
                         String action, Runnable run) {
        float cx = X0 + W / 2f, top = PANEL_Y + 40;
        // The icon bobs gently while animations are on.
        float bob = animated() ? (float) Math.sin(now * 1e-9 * 1.8) * 2.5f : 0;
        Gfx.glow(graphics, cx - 28, top + 22 + bob, 56, 56, 28, 4, 5f, Theme.alpha(accent, 10));
        StudioDraw.round(graphics, cx - 28, top + 22 + bob, 56, 56, 18, Theme.mix(0xFF352A43, accent, 0.3f));
        Gfx.iconSmooth(graphics, icon, cx, top + 50 + bob, 26, 0xFFFFFFFF);
        centered(graphics, title, cx, top + 106, 0xFFFFFFFF, 15);
        centered(graphics, ellipsize(sub, 11.5f, 544), cx, top + 128, 0xFFBBACC7, 11.5f);
        if (action != null) button(graphics, accent, "msg", cx - 60, top + 148, 120, 32, action, null, 1, true, run);
    }

    /** Three bouncing dots for loading states. */
    private void dots(class_332 graphics, int accent, float cx, float cy) {
        float t = now * 1e-9f;
        for (int i = 0; i < 3; i++) {
            float wave = animated() ? 0.5f + 0.5f * (float) Math.sin(t * 6 - i * 0.8f) : 0.6f;
            float r = 3 + 1.5f * wave;
            Gfx.circle(graphics, cx + (i - 1) * 14, cy - wave * 3, r, Theme.alpha(Theme.lighten(accent, 0.2f), (int) (120 + 135 * wave)));
        }
    }

    private void centered(class_332 graphics, String text, float cx, float cy, int color, float size) {
        StudioDraw.text(graphics, text, cx - StudioDraw.width(text, size) / 2f, cy, color, size);
    }

    // === Helpers ===========================================================

    private boolean animated() { return preferences.animations.get(); }
    private float speed() { return preferences.animationSpeed.get().floatValue(); }
    /**
     * With animations off, every eased value jumps straight to its target.
     */
    private float approach(float current, float target, float rate) { return animated() ? GuiMotion.ease(current, target, dt, rate, speed()) : target; }

    /**
     * 0 means not armed. Otherwise the action stays armed for three seconds.
     */
    private boolean recent(long at) { return at != 0 && now - at < 3_000_000_000L; }

    /**
     * Half-open test, so adjoining rectangles never both match.
     */
    private boolean over(float x, float y, float w, float h) { return mx >= x && mx < x + w && my >= y && my < y + h; }

    /**
     * Eased values from 0 to 1 kept per key across frames. Keys are never removed.
     */
    private float hover(String key, boolean on) {
        float next = approach(hover.getOrDefault(key, 0f), on ? 1 : 0, 18);
        hover.put(key, next);
        return next;
    }

    private void hit(float x, float y, float w, float h, Runnable action) { hits.add(new Hit(x, y, w, h, action)); }

    /**
     * The icon comes from the first tag only.
     */
    private static String iconFor(Item item) {
        if (item.tags().isEmpty()) return "cloud";
        return switch (item.tags().get(0)) {
            case "Crystal PvP" -> "amethyst";
            case "Sword PvP" -> "combat";
            case "Base hunting" -> "world";
            case "ESP" -> "render";
            case "Legit" -> "controls";
            default -> "modules";
        };
    }

    private static String ago(long epochSeconds) {
        // A timestamp in the future clamps to 0 and shows "just now". Months count as 30 days and
        // years as 365, so 90000 s reads "1d ago".
        long s = Math.max(0, System.currentTimeMillis() / 1000 - epochSeconds);
        if (s < 60) return "just now";
        if (s < 3600) return s / 60 + "m ago";
        if (s < 86400) return s / 3600 + "h ago";
        if (s < 86400 * 30) return s / 86400 + "d ago";
        if (s < 86400 * 365) return s / (86400 * 30) + "mo ago";
        return s / (86400 * 365) + "y ago";
    }

    private static String ellipsize(String text, float size, float max) {
        if (StudioDraw.width(text, size) <= max) return text;
        int end = text.length();
        while (end > 0 && StudioDraw.width(text.substring(0, end) + "…", size) > max) end--;
        // Trailing spaces are removed so the ellipsis doesn't follow a gap.
        return text.substring(0, end).stripTrailing() + "…";
    }

    /** Greedy word wrap to at most {@code maxLines} lines; the last line is ellipsized when text remains. */
    private static List<String> wrap(String text, float maxWidth, float size, int maxLines) {
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splits on single spaces. A word wider than maxWidth keeps a line to itself unbroken.
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            // A line never breaks before its first word, so every line holds at least one word.
            if (!line.isEmpty() && StudioDraw.width(candidate, size) > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(candidate);
            }
        }
        if (!line.isEmpty()) lines.add(line.toString());
        if (lines.size() > maxLines) {
            ArrayList<String> cut = new ArrayList<>(lines.subList(0, maxLines));
            // Only the next line is appended before ellipsizing, which is enough to force the "…"
            // since the line no longer fits.
            cut.set(maxLines - 1, ellipsize(cut.get(maxLines - 1) + " " + lines.get(maxLines), size, maxWidth));
            return cut;
        }
        return lines;
    }

    // === Parsing ===========================================================

    private static Item item(JsonObject o) {
        ArrayList<String> tags = new ArrayList<>();
        // Tags are read only when "tags" is an array. Anything else leaves the list empty.
        if (o.has("tags") && o.get("tags").isJsonArray())
            for (JsonElement t : o.getAsJsonArray("tags")) tags.add(t.getAsString());
        // Missing fields default to "", 0 or false, and created defaults to 0.
        return new Item(str(o, "id"), str(o, "name"), str(o, "description"), List.copyOf(tags),
            str(o, "author"), str(o, "version"), num(o, "likes"), num(o, "downloads"),
            bool(o, "featured"), bool(o, "risky"), num(o, "modules"), o.has("created") ? o.get("created").getAsLong() : 0,
            bool(o, "liked"), bool(o, "hidden"));
    }

    /**
     * Absent or JSON null gives "".
     */
    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
    /**
     * Absent or JSON null gives 0.
     */
    private static int num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }
    /**
     * Absent or JSON null gives false.
     */
    private static boolean bool(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }
}
