/*
 * Sight key pairing a unit with one Engagement, filed under unitedNations; obtain returns a shared
 * lookup instance.
 */
package ahf.lanvinia.sight;

import ahf.lanvinia.conquest.Engagement;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

/**
 * Sight key bound to an {@link Engagement}, indexed under {@link Country#unitedNations}.
 */
public final strictfp class UnitSight extends SightKey {
	private Engagement engagement;
	
	public UnitSight(SteerableUnit unit, Engagement engagement) {
		super(unit);
		this.engagement = engagement;
	}
	
	@Override
	public final Country kind() {
		return Country.unitedNations;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof UnitSight) {
			UnitSight copy = (UnitSight) o;
			// Engagements match by identity and units by id, so one unit can hold a separate key
			// per engagement.
			return engagement == copy.engagement && getUnit().getUnitId() == copy.getUnit().getUnitId();
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return engagement.hashCode() * 31 + getUnit().hashCode();
	}
	
	/**
	 * Shared instance that every obtain call retargets, so a result is valid only until the next
	 * call; SightKey.reset clears it by passing nulls.
	 */
	private static UnitSight cached = new UnitSight(null, null);
	
	public static UnitSight obtain(SteerableUnit unit, Engagement engagement) {
		cached.setUnit(unit);
		cached.engagement = engagement;
		return cached;
	}
}
