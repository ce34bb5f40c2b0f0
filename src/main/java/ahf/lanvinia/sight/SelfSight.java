/*
 * Sight key for the unit itself, filed under the unit's own country; obtain gives a reusable
 * lookup copy.
 */
package ahf.lanvinia.sight;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

/**
 * Sight key of a unit, indexed under {@link SteerableUnit#getCountry()} of that unit.
 */
public final strictfp class SelfSight extends SightKey {

	public SelfSight(SteerableUnit unit) {
		super(unit);
	}
	
	@Override
	public final Country kind() {
		return getUnit().getCountry();
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o instanceof SelfSight) {
			SelfSight copy = (SelfSight) o;
			// Only the unit id counts, so each set holds at most one SelfSight per unit.
			return getUnit().getUnitId() == copy.getUnit().getUnitId();
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return getUnit().hashCode();
	}
	
	private static SelfSight cached = new SelfSight(null);
	
	/**
	 * SquadVision.exit uses this shared instance to unregister, which matches the stored key by
	 * unit id.
	 */
	public static SelfSight obtain(SteerableUnit unit) {
		cached.setUnit(unit);
		return cached;
	}
}
