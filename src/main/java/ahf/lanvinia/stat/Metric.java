/*
 * Contract for a weighted scorer of a country that can write itself to a stream.
 */
package ahf.lanvinia.stat;

import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

public interface Metric {

	float evaluate(Country country);

	float getWeight();

	void write(DataWriter writer) throws IOException;

}
