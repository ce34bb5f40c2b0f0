/*
 * Routes strings through DataWriter.writeString and back through DataReader.readUtfString.
 */
package ahf.gdx.serial;

import java.io.IOException;

final class StringSerializer implements TypeSerializer {
	
	@Override
	public final void write(DataWriter out, Object object) throws IOException {
		out.writeString((String) object);
	}
	
	@Override
	public final Object read(DataReader in) {
		return in.readUtfString();
	}
}
