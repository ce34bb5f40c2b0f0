package ahf.lanvinia.army;

import app.lanvinia.GameApp;
import ahf.gdx.action.Cost;
import ahf.gdx.collect.Timeline;

import com.badlogic.gdx.math.Vector2;

/**
 * Callback invoked when a newly manufactured unit arrives
 */
@SuppressWarnings("rawtypes")
final class RecruitCallback extends Timeline
{
	private RecruitManager manager;
	
	RecruitCallback(final RecruitManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	protected final void onExpired(final Object value)
	{
		// The value is the Cost scheduled by RecruitManager.recruit.
		final Cost stack = (Cost) value;
		// Send new units to the center of the country
		final UnitStack newSquads = new UnitStack(manager.country);
		newSquads.add(stack);
		
		final Vector2 populationCenter = manager.country.getCenter();
		for (final SteerableUnit unit : manager.country.getUnitRegistry().getControllableUnits())
		{
			// A squared distance under 1 is within 1 unit of the center. The first such unit takes
			// the squad, and nothing is spawned.
			if (unit.getPositionVector().dst2(populationCenter) < 1f)
			{
				// merge with a nearby unit
				unit.getBody().addFrom(newSquads);
				synchronized(manager.squads)
				{
					manager.squads.remove(stack);
				}
				return;
			}
		}
		
		GameApp.unitWorld.spawnAt(new Army(newSquads), populationCenter);
		
		// Both paths remove the squad from the manager under the same lock recruit uses.
		synchronized(manager.squads)
		{
			manager.squads.remove(stack);
		}
	}
}
