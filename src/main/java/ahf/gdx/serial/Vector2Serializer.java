/*
 * Routes Vector2 values through DataWriter.writeVector2, as two big-endian floats, and back
 * through DataReader.readVector2.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

final class Vector2Serializer implements TypeSerializer {
	
	@Override
	public final void write(DataWriter out, Object object) throws IOException {
		out.writeVector2((Vector2) object);
	}
	
	@Override
	public final Object read(DataReader in) {
		return in.readVector2();
	}
}
