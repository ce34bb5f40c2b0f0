/*
 * Routes Pixmap values through DataWriter.writePixmap, as a length-prefixed PNG, and back through
 * DataReader.readPixmap.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.IOException;

final class PixmapSerializer implements TypeSerializer {
	
	@Override
	public final void write(DataWriter out, Object object) throws IOException {
		out.writePixmap((Pixmap) object);
	}
	
	@Override
	public final Object read(DataReader in) {
		return in.readPixmap();
	}
}
