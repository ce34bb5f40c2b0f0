/*
 * Scores a country by its normalised production-rank value, mapped from 0..weight onto 0..1 and
 * clamped. Example: weight 0.8 and value 0.2 give 0.25; values above 0.8 give 1.
 */
package ahf.lanvinia.stat;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uses Military to determine strength.
 */
public final strictfp class MilitaryMetric extends AbstractMetric {

	public MilitaryMetric(DataReader reader) {
		super(reader);
	}

	public MilitaryMetric(float weight) {
		super(weight);
	}

	@Override
	public final float evaluate(Country t) {
		return MathUtils.clamp(MathUtils.map(0f, weight, 0f, 1f, (float) GameApp.rankings.productionRank.normalizedValue(t)), 0f, 1f);
	}

	@Override
	public final Region getType() {
		return Region.MILITARY;
	}

}
