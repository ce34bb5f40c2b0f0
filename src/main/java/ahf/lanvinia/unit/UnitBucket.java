/*
 * An unordered, typed unit array that starts with room for four, so its items array holds
 * SteerableUnit.
 */
package ahf.lanvinia.unit;

import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.utils.Array;

final strictfp class UnitBucket extends Array<SteerableUnit> {

    public UnitBucket() {
        super(false, 4, SteerableUnit.class);
    }
    
    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

}
