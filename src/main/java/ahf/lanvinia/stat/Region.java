package ahf.lanvinia.stat;

import ahf.lanvinia.app.TextKey;

/**
 * The victory rule a scenario is played by. AbstractMetric.write stores the ordinal, which
 * MetricReader reads back, so constants may only be appended.
 */
public strictfp enum Region {
	
	AREA(TextKey.area),
	GDP(TextKey.gdp),
	MILITARY(TextKey.military),
	POPULATION(TextKey.population),
	POWER(TextKey.score);
	
	/** All constants, in ordinal order. */
	public static final Region[] VALUES = values();
	
	private final TextKey label;
	
	Region (TextKey label) {
		this.label = label;
	}
	
	/**
	 * The rule of this kind with given weight.
	 *
	 * @param weight the value that counts as full progress
	 * @return the rule
	 */
	public final Metric toRules (float weight) {
		switch (this) {
			case AREA: return new AreaMetric(weight);
			case GDP: return new GdpMetric(weight);
			case MILITARY: return new MilitaryMetric(weight);
			case POPULATION: return new PopulationMetric(weight);
			default: return new PowerMetric(weight);
		}
	}
	
	/** The translated name. */
	@Override
	public String toString () {
		return this.label.toString();
	}
	
}
