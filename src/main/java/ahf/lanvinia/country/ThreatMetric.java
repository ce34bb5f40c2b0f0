/*
 * Below diplomacy 0.5 gives 1. From 0.5 to 1 it falls from 1 to 0 along slowFast, so exactly 0.5
 * also gives 1.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

final class ThreatMetric extends Metric {
	
	private CountryMetrics metrics;

	ThreatMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		float diplomacy;
		if ((diplomacy = metrics.country.getDiplomacy().getCachedValue()) < .5)
			return 1;
		return 1 - Interpolation.slowFast.apply(MathUtils.norm(.5f, 1, diplomacy));
	}

}
