/*
 * Walks the grid of unit buckets, 8 world units per cell on a 256x128 grid, and yields the active
 * units inside a rectangle. setBounds clamps the rectangle to grid cells, resets the walk and
 * prefetches the first match; next returns that prefetched unit and looks ahead for the following
 * one. iterator returns the object itself, so each call to setBounds restarts the one shared walk,
 * and two walks cannot run at once.
 */
package ahf.lanvinia.unit;

import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.shape.Bounds;

import java.util.Iterator;

public class CellIterable implements Iterable<SteerableUnit>, Iterator {
    
    private int minX, minY, maxX, maxY;
    
    private Bounds bounds;
    
    private int curX, curY;
    
    private UnitBucket bucket;
    
    private int index;
    
    private SteerableUnit nextUnit;
    
    private boolean hasMore;
    
    private UnitWorld world;
    
    CellIterable(UnitWorld world) {
        this.world = world;
    }
    
    protected final strictfp void setBounds(float x, float y, float width, float height) {
        // Example: x = 20 and width = 30 give columns 2 to 6; the cast applies before the
        // division.
        minX = Math.max((int) x / 8, 0);
        maxX = Math.min((int) (x + width) / 8, 255);
        minY = Math.max((int) y / 8, 0);
        maxY = Math.min((int) (y + height) / 8, 127);
        this.bounds = new Bounds(x, x + width, y, y + height);
        // Starting one column to the left lets the first advanceBucket land on minX.
        this.curX = this.minX - 1;
        this.curY = this.minY;
        this.bucket = null;
        // advanceBucket returns true when no bucket is left, so hasMore is its negation.
        this.hasMore = !advanceBucket();
        this.nextUnit = findNext();
    }
    
    @Override
    public strictfp Iterator<SteerableUnit> iterator() {
        return this;
    }
    
    @Override
    public strictfp boolean hasNext() {
        return hasMore;
    }
    
    // returns the next matching unit, moving on to later buckets as needed
    private strictfp SteerableUnit findNext() {
        while (hasMore) {
            // An exhausted bucket moves the walk on to the next non-null bucket, and reading
            // resumes at index 0.
            if (index >= bucket.size && advanceBucket()) {
                return null;
            }
            SteerableUnit result = bucket.get(index++);
            if (matches(result)) {
                return result;
            }
        }
        return null;
    }
    
    protected strictfp boolean matches(SteerableUnit unit) {
        return unit.isActive() && bounds.contains(unit.getPositionVector());
    }
    
    // steps to the next non-empty bucket; returns true once the area is exhausted
    private strictfp boolean advanceBucket() {
        do {
            ++curX;
            if (curX > maxX) {
                ++curY;
                if (curY > maxY) {
                    hasMore = false;
                    return true;
                }
                curX = minX;
            }
            bucket = world.cells[curX][curY];
        }
        while (bucket == null);
        index = 0;
        return false;
    }
    
    @Override
    public strictfp void remove() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Object next() {
        SteerableUnit result = nextUnit;
        nextUnit = findNext();
        return result;
    }

}
