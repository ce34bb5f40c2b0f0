/*
 * Sums this country's own stability with the stability of each ally. CountryMetrics compares two
 * such sums in getBalanceAgainst and exposes the value as alliedStrength.
 */
package ahf.lanvinia.country;

import ahf.gdx.collect.OrderedSet;

final class AllyWeightMetric extends Metric {

	private CountryMetrics metrics;

	AllyWeightMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		float total = metrics.country.getMetrics().stability.getValue();
		{
			OrderedSet<Country> set = metrics.country.getAllies();
			for (int i = 0, n = set.size(); i < n; i++)
				total += set.get(i).getMetrics().stability.getValue();
		}
		return total;
	}

}
