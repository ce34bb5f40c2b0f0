/*
 * Scores a country by its economy's population ratio, mapped from 0..weight onto 0..1 and clamped.
 * Example: weight 0.5 and ratio 0.1 give 0.2.
 */
package ahf.lanvinia.stat;

import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uses Population to determine strength.
 */
public final strictfp class PopulationMetric extends AbstractMetric {

	public PopulationMetric(DataReader reader) {
		super(reader);
	}

	public PopulationMetric(float weight) {
		super(weight);
	}

	@Override
	public final float evaluate(Country t) {
		return MathUtils.clamp(MathUtils.map(0f, weight, 0f, 1f, (float) t.getEconomy().getPopulationRatio()), 0f, 1f);
	}

	@Override
	public final Region getType() {
		return Region.POPULATION;
	}

}
