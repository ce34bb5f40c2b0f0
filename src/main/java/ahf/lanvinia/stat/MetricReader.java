package ahf.lanvinia.stat;

import ahf.gdx.serial.DataReader;

/**
 * Reads a rule written by AbstractMetric.write: the Region ordinal, then the rule's own fields.
 */
public final strictfp class MetricReader {
	
	private MetricReader () {
	}
	
	/**
	 * Reads a rule.
	 *
	 * @param reader the reader
	 * @return the rule
	 */
	public static Metric read (DataReader reader) {
		switch (Region.VALUES[reader.readVarInt(true)]) {
			case AREA: return new AreaMetric(reader);
			case GDP: return new GdpMetric(reader);
			case MILITARY: return new MilitaryMetric(reader);
			case POPULATION: return new PopulationMetric(reader);
			default: return new PowerMetric(reader);
		}
	}
	
}
