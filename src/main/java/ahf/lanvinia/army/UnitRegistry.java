package ahf.lanvinia.army;

import ahf.lanvinia.country.Country;
import ahf.gdx.collect.OrderedSet;

import com.badlogic.gdx.utils.Array;

/**
	Units of a country
*/
public final class UnitRegistry
{
	private final UnitStack stack;
	private final OrderedSet<SteerableUnit> units = new OrderedSet<>();
	/**
	 * Counted from the unit's role at add and remove time, so that role must be the same at both
	 * calls.
	 */
	private int controllableCount;
	
	public UnitRegistry(final Country country)
	{
		stack = new UnitStack(ArmyRole.ALL, country);
	}
	
	public final void addUnit(final SteerableUnit unit)
	{
		units.add(unit);
		if (unit.getRole().isRole(ArmyRole.CONTROLLABLE))
			controllableCount++;
	}
	
	public final void removeUnit(final SteerableUnit unit)
	{
		units.remove(unit);
		if (unit.getRole().isRole(ArmyRole.CONTROLLABLE)) controllableCount--;
	}
	
	public final OrderedSet<SteerableUnit> getUnits()
	{
		return units;
	}
	
	public final Iterable<SteerableUnit> getControllableUnits()
	{
		return units.filter(u -> u.getRole().isRole(ArmyRole.CONTROLLABLE));
	}
	
	/** The units selected in the squad table, in registry order. */
	public final Array<SteerableUnit> getSelected()
	{
		final Array<SteerableUnit> selected = new Array<>();
		for (final SteerableUnit unit : units)
			if (unit.isSelected()) selected.add(unit);
		return selected;
	}
	
	public final UnitStack getStack()
	{
		return stack;
	}
	
	public final int getControllableCount()
	{
		return controllableCount;
	}
	
	public final boolean isFull()
	{
		// The same cap of 32 that RecruitManager applies to units plus queued squads.
		return controllableCount >= 32;
	}
	
}
