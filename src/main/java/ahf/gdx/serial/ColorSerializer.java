/*
 * Routes Color values through DataWriter.writeColor and back through DataReader.readColor for the
 * shared serializer registry.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.graphics.Color;

import java.io.IOException;

final class ColorSerializer implements TypeSerializer {
	
	@Override
	public final void write(DataWriter out, Object object) throws IOException {
		out.writeColor((Color) object);
	}
	
	@Override
	public final Object read(DataReader in) {
		return in.readColor();
	}
}
