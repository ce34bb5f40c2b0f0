/*
 * Defines the mouse cursors for desktop builds, each backed by a PNG named after its constant.
 * buildCursors decodes all images in parallel on the worker pool, tints every one but Arrow with
 * the given colour, turns them into platform cursors and then shows Arrow. apply and applyArrow
 * only switch between cursors already built, and disposeCursors releases them. On other platforms
 * every method except disposeCursors returns without acting.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Queue;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public enum CursorType {
    /**
     * Puts the hotspot at the image's top-left corner; the other constants use the centre.
     */
    Arrow(0, 0),
    GoTo,
    Patrol,
    Attack,
    Defend,
    AoE;

    private float hotspotX;
    private float hotspotY;
    private Cursor cursor;
    private FileHandle image;

    private CursorType() {
        this(0.5f, 0.5f);
    }

    private CursorType(float hotspotX, float hotspotY) {
        this.hotspotX = hotspotX;
        this.hotspotY = hotspotY;
        image = GameAssets.graphicsDir.child("Cursors/" + name() + ".png");
    }

    public final void apply() {
        if (!GameApp.isDesktop()) return;
        Gdx.graphics.setCursor(cursor);
    }

    public static void applyArrow() {
        if (!GameApp.isDesktop()) return;
        Gdx.graphics.setCursor(Arrow.cursor);
    }

    static void buildCursors(Color color) {
        if (!GameApp.isDesktop()) return;
        var cursorTypes = CursorType.values();
        var pendingPixmaps = new Queue<Future<Pixmap>>(cursorTypes.length);

        for (var h : cursorTypes) {
            pendingPixmaps.addLast(GameApp.workerPool.submit(() -> {
                var pixmap = new Pixmap(h.image);
                if (h == Arrow) return pixmap;
                UiUtil.tint(pixmap, color);
                return pixmap;
            }));
        }

        try {
            for (var h : cursorTypes) {
                // Futures were queued in values() order, so each removal matches the constant
                // being built.
                Pixmap pixmap = pendingPixmaps.removeFirst().get();
                // Turns hotspot fractions into pixels, e.g. a 32-pixel-wide image with 0.5 gives
                // round(16) = 16.
                int hotspotX = MathUtils.round(pixmap.getWidth() * h.hotspotX);
                int hotspotY = MathUtils.round(pixmap.getHeight() * h.hotspotY);
                // Rebuilding with a new colour releases the previous cursor before replacing it.
                if (h.cursor != null) h.cursor.dispose();
                h.cursor = Gdx.graphics.newCursor(pixmap, hotspotX, hotspotY);
                pixmap.dispose();
            }
        } catch (InterruptedException | ExecutionException e) {
            // A failed or interrupted load aborts the whole build; pixmaps already decoded are
            // released first.
            while (pendingPixmaps.notEmpty()) {
                var pending = pendingPixmaps.removeFirst();
                // Skips unfinished loads rather than waiting on them.
                if (!pending.isDone()) continue;
                try {
                    pending.get().dispose();
                } catch (Exception ignored) {
                }
            }
            throw new RuntimeException(e);
        }
        applyArrow();
    }

    static void disposeCursors() {
        for (var h : values()) {
            if (h.cursor == null) continue;
            h.cursor.dispose();
            // Nulling the field keeps a later rebuild from disposing the cursor twice.
            h.cursor = null;
        }
    }
}
