package dev.fenrafen.module.render;

import dev.fenrafen.event.EventManager;
import dev.fenrafen.gui.Gfx;
import dev.fenrafen.media.MediaBridge;
import dev.fenrafen.media.NowPlaying;
import dev.fenrafen.module.Category;
import dev.fenrafen.module.Module;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** Now-playing HUD anchored bottom-left, with previous/next transport buttons. */
public final class MediaHud extends Module {

    /**
     * Sizes in scaled GUI pixels. The button rects and the bar width of PANEL_W - 24 are derived
     * from these.
     */
    private static final int PANEL_W = 240, PANEL_H = 102, MARGIN = 14, BTN_SIZE = 28;

    private final MediaBridge bridge = new MediaBridge();
    /**
     * Volatile because the query callback writes it, and that callback need not run on the tick or
     * render thread.
     */
    private volatile NowPlaying current;
    private String loadedArtKey;
    private class_2960 artTexture;
    private int tickCounter;

    public MediaHud(EventManager events, Runnable threadCheck) {
        super("spotifyHud", "Spotify HUD", Category.RENDER, events, threadCheck);
    }

    @Override
    protected void onEnable() {
        // When unsupported, no listeners are registered, so the HUD never ticks or draws, and
        // current stays null.
        if (!MediaBridge.isSupported()) return;
        bridge.start();
        listen(events().ticks, c -> onTick());
        listen(events().renders, (g, d) -> onRender(g));
    }

    @Override
    protected void onDisable() {
        // Clearing loadedArtKey and artTexture makes the next enable register a fresh texture and
        // reload the art.
        bridge.stop();
        current = null;
        loadedArtKey = null;
        if (artTexture != null) {
            class_310.method_1551().method_1531().method_4615(artTexture);
            artTexture = null;
        }
    }

    private void onTick() {
        if (!bridge.isRunning()) return;
        if (++tickCounter % 24 != 0) return;      // ~1.2 s cadence
        // Async: the art reload below still sees the previous result, so new art appears one
        // cadence later at the earliest.
        bridge.query().thenAccept(np -> current = np);

        maybeReloadArt();
    }

    private void maybeReloadArt() {
        NowPlaying np = current;
        if (np == null || np.artPath() == null) return;
        // Art is keyed by title and artist, so a changed file for the same track is not reread. A
        // failed load leaves the key unset and is retried every cadence.
        String key = np.title() + "|" + np.artist();
        if (key.equals(loadedArtKey)) return;
        Path path = Path.of(np.artPath());
        if (!Files.exists(path)) return;
        try (InputStream in = Files.newInputStream(path)) {
            class_1011 image = class_1011.method_4309(in);
            // The first load registers a texture under a fixed id. Later loads put the new image
            // into that same texture object.
            if (artTexture == null) {
                artTexture = class_2960.method_60655("fenrafen", "dynamic/media_art");
                class_310.method_1551().method_1531()
                        .method_4616(artTexture, new class_1043(() -> "media_art", image));
            } else {
                class_1043 texture = (class_1043) class_310.method_1551().method_1531().method_4619(artTexture);
                texture.method_4526(image);
                texture.method_4524();
            }
            // Set only after a successful load, so IOException or ClassCastException leaves the
            // track pending for retry.
            loadedArtKey = key;
        } catch (IOException | ClassCastException ignored) {
        }
    }

    private int panelX() { return MARGIN; }
    private int panelY(int screenH) { return screenH - PANEL_H - MARGIN; }

    /** Rect of the "previous" (skip back) button. */
    public int[] previousButtonRect() {
        int x = panelX();
        // Recomputed from the current screen height on every call, so clicks and drawing follow
        // resizes and always use the same rect.
        int y = panelY(class_310.method_1551().method_22683().method_4502());
        // With screenH 480: y = 480 - 102 - 14 = 364, so the rect is {26, 428, 28, 28}, below the
        // progress bar. The next button starts at x 62.
        return new int[]{x + 12, y + PANEL_H - BTN_SIZE - 10, BTN_SIZE, BTN_SIZE};
    }

    /** Rect of the "next" (skip forward) button. */
    public int[] nextButtonRect() {
        int x = panelX();
        int y = panelY(class_310.method_1551().method_22683().method_4502());
        return new int[]{x + 12 + BTN_SIZE + 8, y + PANEL_H - BTN_SIZE - 10, BTN_SIZE, BTN_SIZE};
    }

    /** Consume the click and issue the transport command if it hit a button. */
    public boolean hitTest(double mx, double my) {
        // No track means nothing is drawn, so the click is not consumed.
        if (!enabled() || current == null) return false;
        if (inside(previousButtonRect(), mx, my)) { bridge.previous(); return true; }
        if (inside(nextButtonRect(), mx, my)) { bridge.next(); return true; }
        return false;
    }

    private static boolean inside(int[] r, double mx, double my) {
        // Half-open on the right and bottom edges: a 28 px button covers exactly 28 pixels.
        return mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3];
    }

    private void onRender(class_332 ctx) {
        NowPlaying np = current;
        if (np == null) return;
        class_310 client = class_310.method_1551();
        int screenH = client.method_22683().method_4502();
        int x = panelX(), y = panelY(screenH);

        Gfx.reset();
        Gfx.set(0f, 0f, 1f);
        Gfx.round(ctx, x, y, PANEL_W, PANEL_H, 10f, 0xE6141414);

        // Art.
        if (artTexture != null) {
            Gfx.image(ctx, artTexture, x + 12, y + 12, 36, 36, 256, 256, -1);
        } else {
            Gfx.round(ctx, x + 12, y + 12, 36, 36, 6f, 0xFF232028);
        }

        float tx = x + 58;
        Gfx.text(ctx, client.field_1772, truncate(np.title(), 22), tx, y + 24, 0xFFFFFFFF, 11f);
        Gfx.text(ctx, client.field_1772, truncate(np.artist(), 26), tx, y + 40, 0xFFAAAAAA, 10f);

        // Progress bar.
        if (np.durationMs() > 0) {
            // Float division, clamped because the reported position can run past the duration.
            // With 90000 of 180000 ms, 108 of 216 px are filled.
            float progress = Math.clamp((float) np.positionMs() / np.durationMs(), 0f, 1f);
            float barW = PANEL_W - 24;
            Gfx.round(ctx, x + 12, y + 52, barW, 4f, 2f, 0xFF232028);
            Gfx.round(ctx, x + 12, y + 52, barW * progress, 4f, 2f, 0xFFFF2E93);
        }

        // Transport buttons.
        int[] prev = previousButtonRect();
        int[] next = nextButtonRect();
        Gfx.round(ctx, prev[0], prev[1], prev[2], prev[3], 7f, 0xFF1A1822);
        Gfx.textCentered(ctx, client.field_1772, "<<", prev[0] + prev[2] / 2f,
                prev[1] + prev[3] / 2f - 4f, 0xFFFFFFFF, 11f);
        Gfx.round(ctx, next[0], next[1], next[2], next[3], 7f, 0xFF1A1822);
        Gfx.textCentered(ctx, client.field_1772, ">>", next[0] + next[2] / 2f,
                next[1] + next[3] / 2f - 4f, 0xFFFFFFFF, 11f);
    }

    private static String truncate(String s, int max) {
        if (s == null) return "";
        // Keeps max - 1 characters plus the ellipsis, so the result is at most max long. For
        // example, "Hello World" with max 5 gives "Hell…". Requires max >= 1.
        return s.length() <= max ? s : s.substring(0, max - 1) + "\u2026";
    }
}
