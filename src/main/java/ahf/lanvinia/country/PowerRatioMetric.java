package ahf.lanvinia.country;

import app.lanvinia.GameApp;

final class PowerRatioMetric extends Metric {

	private CountryMetrics metrics;

	PowerRatioMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	/**
	 * Divides the scale value at rank - 1 by the value at index 1. Rank 2 uses index 2 instead, so
	 * the result never divides a value by itself.
	 */
	@Override
	protected final float compute() {
		int rank = metrics.country.getStats().getCompositeRank();
		return (float) (GameApp.rankings.compositeRank.getValueAt(rank - 1) / GameApp.rankings.compositeRank.getValueAt(rank == 2 ? 2 : 1));
	}
}
