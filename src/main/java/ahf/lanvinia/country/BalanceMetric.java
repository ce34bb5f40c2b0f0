/*
 * Gives allied stability minus rival stability and leaves the country's own stability out, so the
 * result can be negative; for example, allies at 120 and rivals at 200 give -80.
 */
package ahf.lanvinia.country;

import ahf.gdx.collect.OrderedSet;

final class BalanceMetric extends Metric {

	private CountryMetrics metrics;

	BalanceMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	/**
	 * Empty ally and rival sets give 0.
	 */
	@Override
	protected final float compute() {
		float total = 0;
		{
			OrderedSet<Country> set = metrics.country.getAllies();
			for (int i = 0, n = set.size(); i < n; i++)
				total += set.get(i).getMetrics().stability.getValue();
		}
		{
			OrderedSet<Country> set = metrics.country.getRivals();
			for (int i = 0, n = set.size(); i < n; i++)
				total -= set.get(i).getMetrics().stability.getValue();
		}
		return total;
	}

}
