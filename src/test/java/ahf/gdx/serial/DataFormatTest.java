/*
 * Writes values with DataWriter into a byte array and reads them back with DataReader in the same
 * order. It also checks the size of a zigzagged -1 and that a block written by writeStream is read
 * back on its own.
 */
package ahf.gdx.serial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The save and wire format: varints, zigzag varints, strings and framed blocks read back as written. */
class DataFormatTest {
	@Test
	void primitivesRoundTrip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(bytes);
		// Covers zero, small values, powers of two, both int extremes and small negatives. Each
		// value is written as both kinds of varint, so the reads must alternate in the same way.
		int[] values = {0, 1, 127, 128, 300, 1 << 21, Integer.MAX_VALUE, -1, -2, Integer.MIN_VALUE};
		for (int v : values) {
			out.writeVarint(v);
			out.writeSignedVarint(v);
		}
		// A null string must read back as null, not as the empty string written after it.
		out.writeString(null);
		out.writeString("");
		out.writeString("Lanvinia é ✓");
		out.writeLong(-5L);
		out.writeFloat(2.5f);

		DataReader in = new DataReader(bytes.toByteArray());
		for (int v : values) {
			assertEquals(v, in.readVarInt(true));
			assertEquals(v, in.readVarInt(false));
		}
		assertNull(in.readUtfString());
		assertEquals("", in.readUtfString());
		assertEquals("Lanvinia é ✓", in.readUtfString());
		assertEquals(-5L, in.readLong());
		assertEquals(2.5f, in.readFloat());
	}

	@Test
	void zigzagKeepsSmallNegativesShort() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataWriter(bytes).writeSignedVarint(-1);
		assertEquals(1, bytes.size());
		// Zigzag maps -1 to 1, which fits in one byte.
		assertEquals(1, bytes.toByteArray()[0]);
	}

	@Test
	void framedBlockIsReadAsOneReader() throws IOException {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		new DataWriter(payload).writeVarint(300);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataWriter out = new DataWriter(frame);
		out.writeStream(payload);
		out.writeVarint(7);

		ByteArrayInputStream stream = new ByteArrayInputStream(frame.toByteArray());
		// from consumes only the block, so the 7 written after it is still left in the stream.
		DataReader block = DataReader.from(stream);
		assertEquals(300, block.readVarInt(true));
		assertEquals(false, block.hasRemaining());
		assertEquals(7, stream.read());
	}
}
