/*
 * Sends a unit to a fixed destination. setOwnerUnit finds a route at once, starting from the
 * unit's current position. createBehavior then wraps that route in a GoToTask, built on first use,
 * which does the steering. run, onUpdate and onStop forward to that inner task while it exists.
 * onStart drops the inner task, so the next createBehavior builds a new one.
 */
package ahf.lanvinia.ai.task;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.pathing.SmoothPath;
import ahf.lanvinia.ai.pathing.TerrainCost;
import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Go to a given location
 */
public class LocationTask extends UnitTask
{
	protected Vector2 destination;
	private final Color color;
	private final String label;
	/**
	 * Set by setOwnerUnit to an already completed future, so join in getRoute does not wait.
	 */
	private CompletableFuture<SmoothPath> routeFuture;
	
	
	/**
	 * Null until the first createBehavior, and null again after onStart, which is why each
	 * forwarding method checks it.
	 */
	protected GoToTask goTo;
	
	public LocationTask(final Vector2 destination, final UnitTask next, final Color color, final String label)
	{
		super(next);
		this.destination = destination;
		this.color = color;
		this.label = label;
	}
	
	private LocationTask(final Vector2 destination, final UnitTask next)
	{
		this(destination, next, null, null);
	}
	
	public LocationTask(final Vector2 destination)
	{
		this(destination, NO_OP);
	}
	
	public final Vector2 getDestination()
	{
		return destination;
	}
	
	@Override
	public void setOwnerUnit(final SteerableUnit owner)
	{
		super.setOwnerUnit(owner);
		// Find route
		final Vector2 source = owner.getPositionVector().cpy();
		final Supplier<SmoothPath> finder = () -> 
			{
				onReady();
				// Air-only bodies search with the cautious cost profile, and all other bodies
				// search with the balanced one.
				return GameApp.territoryGrid.localFlood()
						.findPath(source,
							destination, 
							owner.getCountry(), 
							owner.getBody().isAirOnly() ? TerrainCost.PROFILE_CAUTIOUS 
								: TerrainCost.PROFILE_BALANCED);
			};
		// The supplier runs right here on the calling thread, so onReady and the path search
		// finish before the future is stored.
		routeFuture = CompletableFuture.completedFuture(finder.get());
	}
	
	protected void onReady()
	{}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		
		if (goTo != null)
		{
			goTo.onStart();
			// Cleared so that the next createBehavior builds a new GoToTask from the stored route.
			goTo = null;
		}
	}
	
	@Override
	public void run()
	{
		if (goTo != null)
		{
			goTo.run();
			// Control goes back to the parent only once the inner task reports that it is done.
			if (goTo.isDone())
				returnToParent();
		}
	}
	
	@Override
	public final void onUpdate()
	{
		if (goTo != null)
		{
			goTo.onUpdate();
		}
	}
	
	@Override
	public final void onStop()
	{
		if (goTo != null)
		{
			goTo.onStop();
		}
	}
	
	@Override
	public final SteeringBehavior<Vector2> createBehavior()
	{
		if (goTo == null)
		{
			// A null color or label makes GoToTask use its own default tint and "cross" sprite.
			goTo = new GoToTask(getRoute(), NO_OP, color, label);
			goTo.setOwnerUnit(owner);
			goTo.run();
			// Made after this task was shown, so it is shown now (GoToTask draws for the player's units).
			goTo.onUpdate();
		}
		return goTo.createBehavior();
	}
	
	@Override
	public final Location<Vector2> getLocation()
	{
		if (goTo == null)
			return null;
		return goTo.getSteerLocation();
	}
	
	@Override
	public TaskType getType()
	{
		return TaskType.GOTO;
	}
	
	public final SmoothPath getRoute()
	{
		// Needs setOwnerUnit first; before that routeFuture is null.
		return routeFuture.join();
	}
}
