/*
 * Takes the total strength of the country's unit stack, the value the other metrics add up across
 * allies and rivals.
 */
package ahf.lanvinia.country;

final class StabilityMetric extends Metric {

	private CountryMetrics metrics;

	StabilityMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	@Override
	protected final float compute() {
		return metrics.country.getUnitRegistry().getStack().totalStrength();
	}

}
