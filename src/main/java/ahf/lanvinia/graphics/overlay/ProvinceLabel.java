/*
 * Holds one province label's text and screen bounds and draws it with the first font that fits.
 * draw() checks that the four inset corners of the bounds lie on the owner's territory, shrinking
 * the bounds until they do or dropping the label. It then redoes the line layout once per bounds
 * change and tries each LabelLine in font order. shrinkBoundsAt cuts a point out of the bounds and
 * forces a new layout.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.map.WorldMap;
import ahf.gdx.shape.Bounds;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

import java.util.regex.Pattern;

public final class ProvinceLabel {
    /**
     * Matches runs of letters, digits, and bracket, quote and other punctuation; LabelLine
     * measures each run as a word to find the widest one.
     */
    static final Pattern WORD_PATTERN = Pattern.compile("[\\p{Ll}\\p{Lu}\\p{N}\\p{Ps}\\p{Pe}\\p{Pi}\\p{Po}]+");

    private final byte ownerId;

    final String text;
    final Bounds bounds;
    final float scale;
    final Array<LabelLine> lines;
    private boolean needsLayout = true;

    public ProvinceLabel(final byte id, final String label, final Bounds area) {
        this.ownerId = id;
        this.text = label;
        this.bounds = area;
        // The width-to-height aspect, which LabelLine uses to fit its text box.
        this.scale = this.bounds.getWidth() / this.bounds.getHeight();

        final Array<BitmapFont> fonts = GameAssets.getSkinManager().getFonts();
        this.lines = new Array<>(fonts.size);
        // One LabelLine per skin font, in font order; draw tries them in this order.
        for(int i = 0; i < fonts.size; i++) {
            this.lines.add(new LabelLine(this, fonts.get(i)));
        }
    }

    public final strictfp void draw(final Batch batch) {
        if(this.bounds.isEmpty()) { return; }
        ProvinceLabel self = this;
        for(;;) {
            // Reject labels that reach into someone elses territory
            final WorldMap mapData = GameApp.mapView.getMapData();
            // Each corner is inset by one unit, so the check samples inside the box rather than on
            // its edge.
            final boolean valid = mapData.getFlag((int) self.bounds.getMinX() + 1, (int) self.bounds.getMinY() + 1) == self.ownerId
                    && mapData.getFlag((int) self.bounds.getMinX() + 1, (int) self.bounds.getMaxY() - 1) == self.ownerId
                    && mapData.getFlag((int) self.bounds.getMaxX() - 1, (int) self.bounds.getMinY() + 1) == self.ownerId
                    && mapData.getFlag((int) self.bounds.getMaxX() - 1, (int) self.bounds.getMaxY() - 1) == self.ownerId;

            // If the label is invalid, shift its bounds and try again; drop it once it got too small
            if(!valid) {
                // Moves the upper bounds by half their width and height toward negative x and y,
                // halving the box toward its lower corner before the next check.
                self.bounds.translate(-self.bounds.getWidth() / 2, -self.bounds.getHeight() / 2);
                // Below area 10 the label is cleared for good, and empty bounds make later draw
                // calls return at once.
                if(self.bounds.isEmpty() || self.bounds.getArea() < 10) {
                    self.bounds.clear();
                    break;
                } else {
                    self.needsLayout = true;
                }
            } else {
                if(self.needsLayout) {
                    self.needsLayout = false;
                    self.lines.forEach(LabelLine::layout);
                }
                break;
            }
        }

        if(this.bounds.isEmpty()) { return;} // Invalid label

        // Stops at the first line that reports done; a line rejected as too large passes the label
        // to the next font.
        for(int i = 0; i < this.lines.size; i++) {
            if(this.lines.get(i).drawLine(batch, i)) { return; }
        }
    }

    /**
     * Example: with bounds x 0..20 and center 10, x = 15 sets maxX to 14 and x = 5 sets minX to 6.
     * A point exactly on the center trims the min side.
     */
    public final strictfp void shrinkBoundsAt(final int x, final int y) {
        if(!this.bounds.contains(x, y)) { return; }
        final float cx = this.bounds.getCenterX();
        final float cy = this.bounds.getCenterY();

        float minX = this.bounds.getMinX();
        float maxX = this.bounds.getMaxX();
        float minY = this.bounds.getMinY();
        float maxY = this.bounds.getMaxY();
        if(x > cx) {
            maxX = Math.min(maxX, x - 1);
        } else {
            minX = Math.max(minX, x + 1);
        }

        if(y > cy) {
            maxY = Math.min(maxY, y - 1);
        } else {
            minY = Math.max(minY, y + 1);
        }

        this.bounds.set(minX, maxX, minY, maxY);
        this.needsLayout = true;
    }
}
