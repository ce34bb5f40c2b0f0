/*
 * Measures the rivals' combined production as a share of the global production total; for example,
 * rivals producing 300 out of 1200 give 0.25, and no rivals give 0.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;
import ahf.gdx.collect.OrderedSet;

final class PopulationMetric extends Metric {
	
	private CountryMetrics metrics;
	
	PopulationMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		double total = 0;
		OrderedSet<Country> set = metrics.country.getRivals();
		for (int i = 0, n = set.size(); i < n; i++)
			total += set.get(i).getEconomy().getTotalProduction();
		return (float) (total / GameApp.rankings.productionRank.getTotal());
	}

}
