/*
 * Sums what the tech tree has spent across every branch and divides it by the bonus total for the
 * country's culture.
 */
package ahf.lanvinia.country;

import ahf.lanvinia.tech.Branch;
import ahf.lanvinia.tech.Tech;

final class ResourceShareMetric extends Metric {

	private CountryMetrics metrics;

	ResourceShareMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		float total = 0;
		for (Branch b : Branch.VALUES)
			total += metrics.country.getTechTree().getSpent(b);
		return total / Tech.getBonusTotal(metrics.country.getCulture());
	}

}
