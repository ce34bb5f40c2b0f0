/*
 * Scores area effects by growth patterns, counting cells of every owner rather than one target.
 * The actor's own cells count in full. Other owners' cells count by the actor's threat from them
 * minus 0.5, so a threat below 0.5 makes them subtract. It overrides priority so the base search
 * reads shape 1 of the area.
 */
package ahf.lanvinia.ai.develop;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.CountryCell;
import ahf.lanvinia.map.WorldMap;
import ahf.gdx.math.FastMath;

/**
 * Evaluates the benefits of an {@link AreaOfEffect} while considering
 * patterns of growth
 *
 */
public final strictfp class EconomicTargetEvaluator extends ProvinceTargetEvaluator {

	// ##################################
	// ###        DOMESTIC PLAN       ###
	// ##################################

	protected EconomicTargetEvaluator(AreaOfEffect area, Country actor, Country target) {
		// The base constructor runs the full province, pixel and radius search, calling the
		// overrides in this class as it goes.
		super(area, actor, target);
	}

	// ##################################
	// ###    ROUTINE METHOD PROXYS   ###
	// ##################################

	@Override
	protected final float provinceValue(CountryCell cell) {
		// -- FRIEND FACTOR --
		float friendFactor = (cell.owner == actor.getIndex()) ? 1f
				: actor.getMetrics().getThreatFrom(GameApp.mapView.countryById(cell.owner)) - .5f;
		// -- VALUE --
		return cell.getWeight()
				* friendFactor
				* normalize(cell.getAverageRate(), cell.getAverageValue())
				/ (float) FastMath.fastExp(1f + cell.getAverageValue() * AreaOfEffect.defaultRange)
				/ cell.getAverageHeight()
				* GameApp.mapView.getProjectionY((int)cell.getPixelY());
	}

	/**
	 * normalize(entropy, share) clamps population share over economy share to [0.1, 1]; for
	 * example, 0.02 / 0.04 gives 0.5. The cube of 1 + local economy * range / reference economy
	 * damps rich tiles: at a ratio of 1 the value is divided by 8.
	 */
	@Override
	protected final float tileValue(int x, int y) {
		// -- MAP --
		WorldMap map = GameApp.mapView.getMapData();
		// -- FRIEND FACTOR (-1 MEANS NO OWNER) --
		byte reach = map.getFlag(x, y);
		// An unowned pixel gets factor 0, so it scores 0 and can never beat the base search's
		// starting best of 0.
		float friendFactor = (reach == actor.getIndex()) ? 1f
				: (reach == -1) ? 0f
						: actor.getMetrics().getThreatFrom(GameApp.mapView.countryById(reach)) - .5f;
		// -- COMPOSITION FACTORS --
		double share = map.getEconomy().getDataValue(x, y) / map.getEconomy().getValue(reach);
		double entropy = map.getPopulation().getDataValue(x, y) / map.getPopulation().getValue(reach);
		// -- RETURN --
		return (float) (friendFactor
				* normalize(entropy, share)
				/ FastMath.cube(1.0
						+ map.getEconomy().getTotalAt(x, y)
						* AreaOfEffect.defaultRange
						/ GameApp.rankings.referenceEconomy())
				/ AreaOfEffect.scoreAt(x, y)
				* GameApp.mapView.getProjectionY(y));
	}

	/**
	 * Scales the best score by the area's scale for the actor and by its economic-development
	 * evaluation.
	 */
	@Override
	protected final float costOf(float s) {
		AreaOfEffect area = this.area;
		// ## SCALED COST ##
		return (float) (s * area.scaleFor(actor) * Personality.ECONOMIC_DEVELOPMENT.evaluate(actor));
	}

	// ##################################
	// ###        HOOK METHODS        ###
	// ##################################

	@Override
	protected final int priority() {
		// Selects shape index 1 in area.valueAt instead of the default 0.
		return 1;
	}
}
