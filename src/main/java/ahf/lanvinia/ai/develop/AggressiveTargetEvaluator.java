/*
 * Scores an area effect aimed at one target country. The ProvinceTargetEvaluator base calls
 * provinceValue to rank the target's provinces and radii, and tileValue to pick the focus pixel
 * inside the best province. It calls isBlocked to reject a placement whose reach touches a
 * non-hostile cell, and costOf to turn the best score into the plan weight. Only cells and pixels
 * owned by the target add value.
 */
package ahf.lanvinia.ai.develop;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.CountryCell;
import ahf.lanvinia.map.WorldMap;

/**
 * Evaluates the benefits of an {@link AreaOfEffect} used against
 * the provinces of a target country
 *
 */
public final strictfp class AggressiveTargetEvaluator extends ProvinceTargetEvaluator {

	protected AggressiveTargetEvaluator(AreaOfEffect area, Country actor, Country target) {
		super(area, actor, target);
	}

	@Override
	protected final boolean isBlocked(CountryCell reach) {
		// A reached cell blocks unless another country owns it and the actor is hostile to that
		// owner, so any of the actor's own cells inside the radius makes the placement score
		// negative infinity.
		return !(reach.owner != actor.getIndex() && actor.isHostile(GameApp.mapView.countryById(reach.owner)));
	}

	// #####################################
	// ###    ROUTINE METHOD PROXYS      ###
	// #####################################

	@Override
	protected final float provinceValue(CountryCell cell) {
		// -- GUARDS --
		if (cell.owner != targetCountry.getIndex())
			return 0f;
		// -- VALUE --
		return ((1f + cell.getAverageValue())
				* (1f + cell.getAverageRate())
				- 1f);
	}

	@Override
	protected final float tileValue(int x, int y) {
		// -- MAP --
		WorldMap map = GameApp.mapView.getMapData();
		// -- OWNER CHECK: UNOWNED (-1) SCORES -1, OTHER OWNERS SCORE -2 --
		byte owner = map.getFlag(x, y);
		// Both negative results lose to the base search's starting best tile of 0, so the focus is
		// never set on an unowned or foreign pixel.
		if (owner == -1)
			return -1f;
		if (owner != targetCountry.getIndex())
			return -2f;
		// -- COMPOSITION FACTORS --
		double economy = map.getEconomy().getDataValue(x, y) / map.getEconomy().getValue(owner);
		double averageWealth = map.getPopulation().getDataValue(x, y) / map.getPopulation().getValue(owner);
		// -- RETURN --
		return (float) ((1.0 + economy) * (1.0 + averageWealth) - 1.0);
	}

	@Override
	protected final float costOf(float s) {
		// The weight rises with the actor's aggressiveness and cowardice evaluations and falls as
		// its public-relations evaluation grows.
		AreaOfEffect area = this.area;
		// ## SCALED COST - RISK ASSESMENT ##
		return (float) (s
				* area.scaleFor(actor)
				* Personality.AGGRESIVENESS.evaluate(actor)
				* Personality.COWARDICE.evaluate(actor)
				/ Personality.PUBLIC_RELATIONS.evaluate(actor));
	}

}
