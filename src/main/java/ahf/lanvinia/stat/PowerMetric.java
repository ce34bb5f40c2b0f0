/*
 * Scores a country by its normalised composite-rank value, mapped from 0..weight onto 0..1 and
 * clamped. Example: weight 0.6 and value 0.3 give 0.5; values above 0.6 give 1.
 */
package ahf.lanvinia.stat;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uses Power to determine strength.
 */
public final strictfp class PowerMetric extends AbstractMetric {

	public PowerMetric(DataReader reader) {
		super(reader);
	}

	public PowerMetric(float weight) {
		super(weight);
	}

	@Override
	public final float evaluate(Country t) {
		return MathUtils.clamp(MathUtils.map(0f, weight, 0f, 1f, (float) GameApp.rankings.compositeRank.normalizedValue(t)), 0f, 1f);
	}

	@Override
	public final Region getType() {
		return Region.POWER;
	}

}
