/*
 * Scores a country by its economy's research ratio, mapped from 0..weight onto 0..1 and clamped.
 * Example: weight 0.4 and ratio 0.1 give 0.25.
 */
package ahf.lanvinia.stat;

import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.MathUtils;

/**
 * Uses Gdp to determine strength.
 */
public final strictfp class GdpMetric extends AbstractMetric {

	public GdpMetric(DataReader reader) {
		super(reader);
	}

	public GdpMetric(float weight) {
		super(weight);
	}

	@Override
	public final float evaluate(Country t) {
		return MathUtils.clamp(MathUtils.map(0f, weight, 0f, 1f, (float) t.getEconomy().getResearchRatio()), 0f, 1f);
	}

	@Override
	public final Region getType() {
		return Region.GDP;
	}

}
