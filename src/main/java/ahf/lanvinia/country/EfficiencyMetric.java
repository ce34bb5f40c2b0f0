/*
 * Divides stability by the global production total and then by this country's research ratio; a
 * zero divisor follows floating-point rules.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;

final class EfficiencyMetric extends Metric {

	private CountryMetrics metrics;

	EfficiencyMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		return (float) (metrics.stability.getValue() / GameApp.rankings.productionRank.getTotal() / metrics.country.getEconomy().getResearchRatio());
	}

}
