/*
 * Sight key filing a unit under the country it stands in; SquadVision registers new ones and
 * unregisters through obtain when that country changes.
 */
package ahf.lanvinia.sight;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.core.UiUtil;

/**
 * Sight key indexed under a given country
 */
public final strictfp class TileSight extends SightKey {
	
	private Country tile;

	public TileSight(SteerableUnit unit, Country tile) {
		super(unit);
		this.tile = tile;
	}
	
	@Override
	public final Country kind() {
		return tile;
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof TileSight) {
			TileSight copy = (TileSight) o;
			// Compares country indexes, not objects, together with unit ids, so keys built
			// separately for the same unit and country match.
			final int index = tile.getIndex(), copyIndex = copy.tile.getIndex();
			return index == copyIndex && getUnit().getUnitId() == copy.getUnit().getUnitId();
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return UiUtil.pairHash(tile.getIndex(), getUnit().getUnitId()) << 8;
	}
	
	/**
	 * Shared instance whose unit and country each obtain call overwrites.
	 */
	private static TileSight cached = new TileSight(null, null);
	
	public static TileSight obtain(SteerableUnit unit, Country tile) {
		cached.setUnit(unit);
		cached.tile = tile;
		return cached;
	}
}
