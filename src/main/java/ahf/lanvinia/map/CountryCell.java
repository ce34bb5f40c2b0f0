/*
 * Covers one 16x16 block of map pixels owned by a single country and caches figures computed from
 * the pixels that country owns. Construction adds the cell to the owner's cell list and marks it
 * dirty; markDirty also flags that list through produce. Each getter of a derived value calls
 * recompute, which rescans the block only while the cell is dirty. Values therefore stay stale
 * until markDirty is called after a change.
 */
package ahf.lanvinia.map;

import app.lanvinia.GameApp;

import com.badlogic.gdx.math.Vector2;

public class CountryCell {
    
    public final int x;
    
    public final int y;
    
    public final byte owner;
    
    /**
     * Starts at 1; package code may change it, and recompute does not read it.
     */
    int weight;
    
    boolean dirty;

    private float averageValue;
    
    private float averageRate;
    
    private float averageHeight;
    
    private final Vector2 centre = new Vector2();
    
    /**
     * The cell registers with its owner's cell list and starts dirty, so the first getter
     * computes real values.
     */
    CountryCell(int x, int y, byte owner) {
        this.x = x;
        this.y = y;
        this.owner = owner;
        this.weight = 1;
        GameApp.mapView.countryById(owner).getCells().add(this);
        markDirty();
    }

    /**
     * The owning country's cell list is flagged as well, so that aggregates built from this
     * cell are rebuilt too.
     */
    final strictfp void markDirty() {
        dirty = true;
        GameApp.mapView.countryById(owner).getCells().produce();
    }
    
    public final strictfp float getAverageValue() {
        recompute();
        return averageValue;
    }
    
    public final strictfp float getAverageRate() {
        recompute();
        return averageRate;
    }
    
    public final strictfp float getAverageHeight() {
        recompute();
        return averageHeight;
    }
    
    public final strictfp Vector2 getCentre() {
        recompute();
        return centre;
    }

    public final strictfp int getWeight() {
        return weight;
    }
    
    /**
     * Pixel centre of the block: x = 3 gives 48 + 8 = 56.
     */
    public final strictfp float getPixelX() {
        return (x << 4) + 8.0F;
    }
    
    public final strictfp float getPixelY() {
        return (y << 4) + 8.0F;
    }
    
    private strictfp void recompute() {
        if (!dirty) {
            return;
        }
        // each cell covers a 16x16 block of map pixels
        int pixelX = this.x << 4;
        int pixelY = this.y << 4;
        float sumValue = 0;
        float sumRate = 0;
        float sumHeight = 0;
        int count = 0;
        int bestX = 0;
        int bestY = 0;
        float highestValue = Float.NEGATIVE_INFINITY;
        WorldMap map = GameApp.mapView.getMapData();
        EconomyLedger economy = map.getEconomy();
        PopulationLedger population = map.getPopulation();
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                int px = pixelX + x;
                int py = pixelY + y;
                // only pixels owned by this cell's country count
                if (map.getFlag(px, py) == owner) {
                    float pixelValue = economy.getDataValue(px, py);
                    sumValue += pixelValue;
                    sumRate += population.getDataValue(px, py);
                    sumHeight += AreaOfEffect.scoreAt(px, py);
                    count += 1;
                    // The strict comparison keeps the first pixel of the scan, with x as the outer
                    // loop, when values tie.
                    if (pixelValue > highestValue) {
                        highestValue = pixelValue;
                        bestX = px;
                        bestY = py;
                    }
                }
            }
        }
        // The sums are divided by the ledgers' values for the owner, not by the pixel count.
        this.averageValue = (float) (sumValue / economy.getValue(owner));
        this.averageRate = (float) (sumRate / population.getValue(owner));
        // When the block has no owned pixel, count is zero and this gives NaN, and the centre
        // falls back to (0.5, 0.5).
        this.averageHeight = sumHeight / count;
        this.centre.set(bestX + 0.5F, bestY + 0.5F);
        this.dirty = false;
    }

}
