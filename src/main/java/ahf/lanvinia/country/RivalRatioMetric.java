/*
 * Ratio of own plus allied stability to rival stability; for example, own 50, allies 150 and
 * rivals 100 give 2.
 */
package ahf.lanvinia.country;

import ahf.gdx.collect.OrderedSet;

final class RivalRatioMetric extends Metric {

	private CountryMetrics metrics;

	RivalRatioMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		float rivals = 0;
		{
			OrderedSet<Country> set = metrics.country.getRivals();
			for (int i = 0, n = set.size(); i < n; i++)
				rivals += set.get(i).getMetrics().stability.getValue();
		}
		float allies = metrics.stability.getValue();
		{
			OrderedSet<Country> set = metrics.country.getAllies();
			for (int i = 0, n = set.size(); i < n; i++)
				allies += set.get(i).getMetrics().stability.getValue();
		}
		// Without rivals the result is 1 when allies is also 0, and positive infinity otherwise,
		// so it never divides by zero.
		if (rivals == 0) {
			if (allies == 0)
				return 1;
			return Float.POSITIVE_INFINITY;
		}
		return allies / rivals;
	}

}
