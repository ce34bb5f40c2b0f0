/*
 * Sight key pairing a unit with one FlowSpreader; obtain hands out a shared instance for lookups
 * such as removal from a SightIndex.
 */
package ahf.lanvinia.sight;

import ahf.lanvinia.conquest.FlowSpreader;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

/**
 * Sight key bound to a specific {@link FlowSpreader}, indexed under {@link Country#unitedNations}.
 */
public final strictfp class LinkSight extends SightKey {
	
	private FlowSpreader link;

	public LinkSight(SteerableUnit unit, FlowSpreader link) {
		super(unit);
		this.link = link;
	}
	
	@Override
	public final Country kind() {
		return Country.unitedNations;
	}
	
	@Override
	public final boolean equals(Object o) {
		if (o instanceof LinkSight) {
			LinkSight copy = (LinkSight) o;
			// Links match by identity and units by id, so one unit can hold a separate key per
			// link.
			return link == copy.link && getUnit().getUnitId() == copy.getUnit().getUnitId();
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return link.hashCode() * 31 + getUnit().hashCode();
	}
	
	/**
	 * One shared key: each obtain call overwrites its fields, so a result is valid only until the
	 * next call.
	 */
	private static LinkSight cached = new LinkSight(null, null);
	
	public static LinkSight obtain(SteerableUnit unit, FlowSpreader link) {
		cached.setUnit(unit);
		cached.link = link;
		return cached;
	}
}
