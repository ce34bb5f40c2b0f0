/*
 * Narrows the bucket walk to a circle. setArea sets the walk's rectangle to the square around the
 * circle, and matches keeps active units other than the excluded one whose perceived position is
 * strictly inside the radius.
 */
package ahf.lanvinia.unit;

import ahf.lanvinia.army.SteerableUnit;

public final strictfp class CellQuery extends CellIterable {

    /**
     * Must be set before setArea, which already looks for the first match.
     */
    SteerableUnit excluded;
    
    private float centreX;
    
    private float centreY;
    
    private float radiusSquared;
    
    CellQuery(UnitWorld world) {
        super(world);
    }
    
    protected final strictfp void setArea(float x, float y, float radius) {
        this.centreX = x;
        this.centreY = y;
        this.radiusSquared = radius * radius;
        setBounds(x - radius, y - radius, radius * 2, radius * 2);
    }
    
    @Override
    protected final strictfp boolean matches(SteerableUnit unit) {
        if (unit.isActive() && !unit.isSameId(excluded)) {
            if (unit.getPerception().getPosition().dst2(centreX, centreY) < radiusSquared) {
                return true;
            }
        }
        return false;
    }

}
