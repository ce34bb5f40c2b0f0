/*
 * A map from int keys to float values that serializes as a varint entry count, followed by each
 * entry's key written as one byte and its value as a float.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.core.PacketWriter;
import ahf.gdx.intfloatmap.IntFloatMap;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

public final strictfp class SerializableList extends IntFloatMap implements PacketWriter {
  @Override
  public final void write (final DataWriter out) throws IOException {
    out.writeVarint(this.size);
    for (final var entry : this.entries()) {
      out.writeByte(entry.key);
      out.writeFloat(entry.value);
    }
  }
}
