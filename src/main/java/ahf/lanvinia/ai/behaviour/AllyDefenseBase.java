package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.goals.CachedPlanTask;
import ahf.lanvinia.ai.goals.WeightedPlan;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitType;
import ahf.gdx.math.FastMath;
import com.badlogic.gdx.math.MathUtils;

/**
 * Holds a similar meta function used for ally diff solvers.
 *
 * @param <P> The potential plan object type.
 * @param <E> The entity type.
 * @param <T> The global context type.
 */
public abstract class AllyDefenseBase<P extends WeightedPlan<E, T>, E, T>
		extends CachedPlanTask<P, E, T> {
	/**
	 * The maximum range.
	 */
	private static final float maxRange = FastMath.square(1024) + FastMath.square(1024);
	/**
	 * The root of the max range.
	 */
	private static final float baseScale = (float) FastMath.sqrt(maxRange);

	/**
	 * Maps a distance into a [1, 10] factor, relative to the maximum range.
	 *
	 * @param distance The distance.
	 * @return A [1, 10] factor.
	 */
	public static double proximityWeight(final float distance) {
		// Ratio of 0 gives 1, ratio of 1 or more gives 10 and halfway gives 5.5, so a distance
		// never zeroes a product of weights.
		return 1.0 + 9.0 * MathUtils.clamp(distance / AllyDefenseBase.maxRange, 0f, 1f);
	}

	/**
	 * Estimates the number of days elapsed before the units reach the destination.
	 *
	 * @param unitYield     The units.
	 * @param probingPoints The points to search.
	 * @return The days.
	 */
	public static float attackDelay(final Yield unitYield, final ProbePoints probingPoints) {
		/*
		 * The distance to the farthest probe point.
		 */
		final float maxDistance = (float) FastMath
				.sqrt(probingPoints.maxDistanceTo(unitYield.agent.getPositionVector()));
		/*
		 * The minimum speed the unit can attain.
		 */
		float minSpeed = Float.MAX_VALUE;
		// Stays true when the role offers no type this yield can produce.
		boolean emptySet = true;

		final ArmyRole role = unitYield.agent.getRole();
		final Country owner = unitYield.agent.getCountry();

		for (final UnitType type : role.units()) {
			if (unitYield.isProducible(type)) {
				// The squad moves at the pace of its slowest producible type, so the smallest
				// speed sets the delay.
				minSpeed = Math.min(minSpeed, type.speedFor(owner));
				emptySet = false;
			}
		}

		if (emptySet) {
			// With no producible type the speed becomes the smallest positive float, so any
			// non-zero distance gives an effectively infinite delay, which controlProximityWeight
			// turns into its top factor of 10.
			minSpeed = Float.MIN_VALUE;
		}
		// maxDistanceTo is rooted above, so it is treated as a squared distance and this is a
		// plain distance over speed.
		return maxDistance / minSpeed;
	}

	/**
	 * Maps a travel time into a [1, 10] factor, relative to the time needed to
	 * cross the root of the maximum range at the controllable speed.
	 *
	 * @param distance The travel time.
	 * @return A [1, 10] factor.
	 */
	public static double controlProximityWeight(final float distance) {
		// The scale is the time to cross baseScale at the controllable speed; a delay of half that
		// time gives 5.5, and longer delays give 10.
		return 1.0 + 9.0 * MathUtils.clamp(
				distance / (AllyDefenseBase.baseScale / ArmyRole.CONTROLLABLE.unitAt(0).getSpeed()), 0f, 1f);
	}

	/** Same as {@link #proximityWeight(float)}. */
	public static double allyProximityWeight(final float distance) {
		return proximityWeight(distance);
	}

	/** Same as {@link #controlProximityWeight(float)}. */
	public static double timeScore(final float distance) {
		return controlProximityWeight(distance);
	}

}
