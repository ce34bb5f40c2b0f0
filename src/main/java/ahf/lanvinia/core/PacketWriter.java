/*
 * A MessageWriter whose send just delegates to write, so implementers only supply write.
 */
package ahf.lanvinia.core;

import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.MessageWriter;

import java.io.IOException;

public interface PacketWriter extends MessageWriter {

	public abstract void write(DataWriter out) throws IOException;

	@Override
	public default void send(DataWriter out) throws IOException
	{
		write(out);
	}
}
