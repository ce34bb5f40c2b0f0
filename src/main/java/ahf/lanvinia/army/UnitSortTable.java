package ahf.lanvinia.army;

import ahf.lanvinia.model.data.vector.CoverageVector;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Unit type functions:
 * <ul>
 * 	<li>Sort: the unit types in sort order</li>
 *  <li>Coverage: marks every unit type up to and including the given sort position</li>
 * </ul>
 */
final class UnitSortTable
{
	final UnitType[] units;
	/**
	 * coverageTables[i] marks the first i+1 types in sort order, stored at their table positions.
	 * With table order A, B, C and sort order B, A, C, [0] is 0,1,0 and [1] is 1,1,0.
	 */
	final CoverageVector[] coverageTables;
	
	private UnitSortTable(final ArmyRole table)
	{
		coverageTables = new CoverageVector[table.size()];
		// Sorting a copy keeps the roster in its own order.
		units = Arrays.copyOf(table.units(), table.size());
		Arrays.sort(units, Comparator.comparing(UnitType::getSortOrder));
		for (int i = 0; i < units.length; i++)
		{
			// build coverages from sort indices
			final float[] vector = new float[table.size()];
			for (int s = 0; s <= i; s++)
				vector[table.indexOf(units[s])] = 1;
			coverageTables[i] = new CoverageVector(vector);
		}
	}
	
	UnitSortTable(final ArmyRole table, final byte marker)
	{
		this(table);
	}
}
