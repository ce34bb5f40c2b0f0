/*
 * Waits until the owner is near one of the listed units, then merges the shorter stack into the
 * taller one. A run that finds no active listed unit out of reach hands control back to the
 * parent, and this includes an empty list.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.utils.Array;

import java.util.Collection;
import java.util.Iterator;

/**
 * Merge the owner with another unit once they are close enough
 */
public final class ProximityMergeTask extends UnitTask
{
	private final Array<SteerableUnit> units;
	
	public ProximityMergeTask(final Collection<SteerableUnit> units)
	{
		this.units = new Array<>(units.size());
		for (final SteerableUnit unit : units) this.units.add(unit);
	}

	@Override
	public final void run()
	{
		int rejected = 0;
		final Iterator<SteerableUnit> it = units.iterator();
		
		while (it.hasNext())
		{
			final SteerableUnit unit = it.next();
			if (unit.isSameId(owner) || !unit.isActive()) continue;
			
			// dst2 is the squared distance, so 9 means closer than 3 units.
			if (unit.getPositionVector().dst2(owner.getPositionVector()) < 9f)
			{
				// Removed so that the unit just merged cannot match on a later run.
				it.remove();
				final SteerableUnit merger, merged;
				// On a tie the owner absorbs the other unit. When the other unit is taller, it
				// becomes this task's owner.
				if (unit.getStackedHeight() > owner.getStackedHeight())
				{
					merger = unit;
					merged = owner;
					owner = merger;
				}
				else
				{
					merger = owner;
					merged = unit;
				}
				
				merger.copyFrom(merged);
				return;
			}
			else rejected++;
		}
		
		// Keep waiting while some unit is still out of reach
		if (rejected == 0) returnToParent();
	}
}
