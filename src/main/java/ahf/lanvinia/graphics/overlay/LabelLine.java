/*
 * Lays out and draws one candidate rendering of a province label's text in one font. layout()
 * measures the text, wraps it to a width taken from the label's aspect and its widest word, and
 * stores lineScale as the ratio of the bounds width to that wrapped width. drawLine() turns
 * lineScale into an on-screen font scale, decides whether this font fits, then rewraps the text to
 * the on-screen bounds width and draws it. The GlyphLayout is shared by both methods, so only
 * lineScale carries over from layout() to drawLine().
 */
package ahf.lanvinia.graphics.overlay;

import ahf.gdx.geom.AspectBox;

import app.lanvinia.GameApp;
import ahf.gdx.render.ViewportManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.regex.Matcher;

final class LabelLine {
    final BitmapFont font;
    final AspectBox metrics;
    final GlyphLayout layout;
    ProvinceLabel parent;
    float lineScale;

    public LabelLine(final ProvinceLabel parent, final BitmapFont font) {
        this.parent = parent;
        this.layout = new GlyphLayout();
        this.metrics = new AspectBox();
        this.font = font;
    }

    /**
     * Returns true when the caller should stop trying fonts, either after drawing or when even the
     * first font is too small. It returns false when this font is too large and the next should be
     * tried. Example: lineScale 0.4 and 3 pixels per unit give 0.4*3*0.9 = 1.08, which draws at
     * font scale 1.08.
     */
    public final strictfp boolean drawLine(final Batch batch, final int lineIndex) {
        // Determine visible size of the label
        final ViewportManager camera = GameApp.mapView.getCamera();
        final float scale = this.lineScale * Math.min(camera.getPixelsPerUnitX(), camera.getPixelsPerUnitY()) * 0.9f;

        // Filter over-scaled or too minute labels
        if(lineIndex == 0 && scale < 0.5f) { return true; }
        // The last line never returns false here, so it draws even when over-scaled, with the font
        // scale capped at 2 below.
        if(lineIndex < this.parent.lines.size - 1 && scale > 1.5f) { return false; }

        // Draw in physical pixel size
        final float fontScale = Math.min(scale, 2.f);
        // The font's own scale is saved and restored after drawing because the same font objects
        // are handed to every label.
        final float scaleX = this.font.getScaleX();
        final float scaleY = this.font.getScaleY();
        this.font.getData().setScale(fontScale);

        // Determine the bounds corners on screen
        final float x1;
        final float y1;
        Vector2 pvec;
        pvec = GameApp.mapView.getCamera().screenToWorld(this.parent.bounds.getMinX(), this.parent.bounds.getMinY());
        x1 = pvec.x;
        y1 = pvec.y;
        final float x2;
        final float y2;
        pvec = GameApp.mapView.getCamera().screenToWorld(this.parent.bounds.getMaxX(), this.parent.bounds.getMaxY());
        x2 = pvec.x;
        y2 = pvec.y;

        final float width = x2 - x1;
        final float height = y2 - y1;

        this.layout.setText(this.font, this.parent.text, Color.WHITE, width, Align.center, true);

        // Half the spare height centers the wrapped block vertically, and y is flipped against the
        // window height before drawing.
        final float lineTopPadding = (height - this.layout.height) / 2;
        // Replaces the color stored at index 1 of the layout's color list with the batch color, so
        // the text takes the batch tint instead of white.
        this.layout.colors.set(1, batch.getColor().toIntBits());
        this.font.draw(batch, this.layout, x1, Gdx.graphics.getHeight() - y1 - lineTopPadding);
        this.font.getData().setScale(scaleX, scaleY);
        return true;
    }

    void layout() {
        this.lineScale = 0;

        // Try to guess at least the maximum line width
        float minWidth = 0;
        final Matcher wordMatches = ProvinceLabel.WORD_PATTERN.matcher(this.parent.text);
        while(wordMatches.find()) {
            this.layout.setText(this.font, this.parent.text, wordMatches.start(), wordMatches.end(), Color.WHITE, 0, Align.left, false, null);
            // Each word's width plus three space advances; the largest becomes the lower limit for
            // the wrap width.
            minWidth = Math.max(minWidth, this.layout.width + this.font.getSpaceXadvance() * 3);
        }

        this.layout.setText(this.font, this.parent.text);
        final float textWidth = this.metrics.width = this.layout.width;
        final float lineHeight = this.metrics.height = this.font.getLineHeight();
        this.metrics.fitAspect(this.parent.scale);

        // Split the text over as many lines as the fitted box holds, but never narrower than the widest word
        minWidth = Math.max(textWidth / (int) Math.max(1, this.metrics.height / lineHeight) + this.font.getSpaceXadvance() * 2, minWidth);
        this.layout.setText(this.font, this.parent.text, Color.WHITE, minWidth, Align.left, true);

        // Determine scale based on the new size
        this.lineScale = this.parent.bounds.getWidth() / this.layout.width;
    }
}
