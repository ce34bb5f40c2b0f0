/*
 * Scores a country by its normalised area-rank value, mapped from 0..weight onto 0..1 and clamped.
 * Example: weight 0.5 and value 0.25 give 0.5; any value at or above 0.5 gives 1.
 */
package ahf.lanvinia.stat;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uses Area to determine strength.
 */
public final strictfp class AreaMetric extends AbstractMetric {

	public AreaMetric(DataReader reader) {
		super(reader);
	}

	public AreaMetric(float weight) {
		super(weight);
	}

	@Override
	public final float evaluate(Country t) {
		return MathUtils.clamp(MathUtils.map(0f, weight, 0f, 1f, (float) GameApp.rankings.scoreRank.normalizedValue(t)), 0f, 1f);
	}

	@Override
	public final Region getType() {
		return Region.AREA;
	}

}
