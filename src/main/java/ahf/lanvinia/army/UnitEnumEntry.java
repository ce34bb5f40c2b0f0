/*
 * Lets a unit type be evaluated like an enum constant. Its name comes from the type, its ordinal
 * is the given index, and its group is always UNIT.
 */
package ahf.lanvinia.army;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;

public final class UnitEnumEntry implements Evaluable
{
	private final int index;
	private final UnitType unitType;

	UnitEnumEntry(final int index, final UnitType unitType)
	{
		this.index = index;
		this.unitType = unitType;
	}
	
	public final UnitType getUnitType()
	{
		return unitType;
	}

	@Override
	public final String name()
	{
		return unitType.getName();
	}

	@Override
	public final int ordinal()
	{
		return index;
	}

	@Override
	public final NeuronLayer getGroup()
	{
		return NeuronLayer.UNIT;
	}
	
}
