/*
 * Turns the country's cached diplomacy into a deterrence factor of at least 1 that rises steeply
 * above 0.5.
 */
package ahf.lanvinia.country;

import ahf.lanvinia.app.GameSetting;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

final class DeterrenceMetric extends DoubleMetric {

	private CountryMetrics metrics;

	DeterrenceMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	/**
	 * Diplomacy of 0.5 or less gives 1. Above that, circleIn maps diplomacy from 0.5 to 1 onto an
	 * exponent from 0 to 1 for Double.MAX_VALUE; for example, 0.75 gives 1 - sqrt(0.75), about
	 * 0.134. The bias setting scales the result unless settings are editable.
	 */
	@Override
	protected final double compute() {
		float diplomacy;
		if ((diplomacy = metrics.country.getDiplomacy().getCachedValue()) <= .5)
			return 1;
		double deterrence = FastMath.fastPow(Double.MAX_VALUE, Interpolation.circleIn.apply(MathUtils.norm(.5f, 1, diplomacy)));
		if (GameSetting.isEditable())
			return deterrence + 1;
		return 1 + deterrence * GameSetting.AI_DETERRANCE_BIAS.getValue().floatValue();
	}
}
