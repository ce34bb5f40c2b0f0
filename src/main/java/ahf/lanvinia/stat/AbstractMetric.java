/*
 * Base class for weighted metrics. It stores the weight and serialises the type ordinal followed
 * by the weight. The reader constructor reads only the weight, so the type ordinal must already
 * have been consumed.
 */
package ahf.lanvinia.stat;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

public abstract class AbstractMetric implements Metric {

	protected final float weight;

	public AbstractMetric(final float weight) {
		this.weight = weight;
	}

	public AbstractMetric(DataReader reader) {
		weight = reader.readFloat();
	}

	@Override
	public final float getWeight() {
		return weight;
	}

	@Override
	public final void write(DataWriter writer) throws IOException {
		writer.writeVarint(getType().ordinal());
		writer.writeFloat(weight);
	}

	public abstract Region getType();
}
