/*
 * Writes two built lists and the three marker constants into one stream. It then reads them back
 * in the same order and compares each one's size, every entry, and its polygon and unset flags.
 */
package ahf.gdx.d.array;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Figure types travel in map data: what writeTo writes, readFrom gives back. */
class IndexListTest {
	@Test
	void indicesAndMarkersRoundTrip() throws IOException {
		// The first builder argument matches the number of adds that follow. 65535 is the largest
		// index under a bound of 65536, and the second list's bound of 70000 lies past that.
		Builder shorts = IndexList.builder(3, 65536);
		shorts.add(0);
		shorts.add(65535);
		shorts.add(7);
		Builder ints = IndexList.builder(2, 70000);
		ints.add(69999);
		ints.add(1);
		IndexList[] lists = {shorts.build(), ints.build(), IndexList.UNKNOWN, IndexList.INSTANCE, IndexList.QUAD};

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(bytes);
		for (IndexList list : lists) list.writeTo(out);

		DataReader in = new DataReader(bytes.toByteArray());
		for (IndexList list : lists) {
			IndexList read = IndexList.readFrom(in);
			assertEquals(list.size(), read.size());
			for (int i = 0; i < list.size(); i++) assertEquals(list.get(i), read.get(i));
			assertEquals(list.isPolygon(), read.isPolygon());
			assertEquals(list.isUnset(), read.isUnset());
		}
	}
}
