/*
 * Scores area effects by health patterns, mirroring the economic evaluator with population and
 * economy swapped. Provinces are rated by average value over average rate and damped by their
 * rate. Tiles are rated by economy share over population share and damped by the local population
 * against the reference population. It keeps the base shape index 0.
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
 * patterns of health
 *
 */
public final strictfp class SocialTargetEvaluator extends ProvinceTargetEvaluator {

	/**
	 * The base constructor runs the whole province, pixel and radius search through the overrides
	 * below.
	 */
	protected SocialTargetEvaluator(AreaOfEffect area, Country actor, Country target) {
		super(area, actor, target);
	}

	@Override
	protected final float provinceValue(CountryCell cell) {
		// -- FRIEND FACTOR --
		float friendFactor = (cell.owner == actor.getIndex()) ? 1f
				: actor.getMetrics().getThreatFrom(GameApp.mapView.countryById(cell.owner)) - .5f;
		// -- SURMORTALITY --
		return cell.getWeight()
				* friendFactor
				* normalize(cell.getAverageValue(), cell.getAverageRate())
				/ (float) FastMath.fastExp(1f + cell.getAverageRate() * AreaOfEffect.defaultRange)
				/ cell.getAverageHeight()
				* GameApp.mapView.getProjectionY((int)cell.getPixelY());
	}

	@Override
	protected final float tileValue(int x, int y) {
		// -- MAP --
		WorldMap map = GameApp.mapView.getMapData();
		// -- FRIEND FACTOR (-1 MEANS NO OWNER) --
		byte reach = map.getFlag(x, y);
		// An unowned pixel gets factor 0, so it scores 0 and cannot beat the base search's
		// starting best of 0.
		float friendFactor = (reach == actor.getIndex()) ? 1f
				: (reach == -1) ? 0f
						: actor.getMetrics().getThreatFrom(GameApp.mapView.countryById(reach)) - .5f;
		// -- COMPOSITION FACTORS --
		double share = map.getEconomy().getDataValue(x, y) / map.getEconomy().getValue(reach);
		// normalize(share, entropy) clamps economy share over population share to [0.1, 1]; for
		// example, 0.01 / 0.04 gives 0.25.
		double entropy = map.getPopulation().getDataValue(x, y) / map.getPopulation().getValue(reach);
		// -- RETURN --
		return (float) (friendFactor
				* normalize(share, entropy)
				/ FastMath.cube(1.0
						+ map.getPopulation().getTotalAt(x, y)
						* AreaOfEffect.defaultRange
						/ GameApp.rankings.referencePopulation())
				/ AreaOfEffect.scoreAt(x, y)
				* GameApp.mapView.getProjectionY(y));
	}

	/**
	 * Scales the best score by the area's scale for the actor and by its social-development
	 * evaluation.
	 */
	@Override
	protected final float costOf(float s) {
		AreaOfEffect area = this.area;
		// ## SCALED COST ##
		return (float) (s * area.scaleFor(actor) * Personality.SOCIAL_DEVELOPMENT.evaluate(actor));
	}
}
