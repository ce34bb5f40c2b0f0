/*
 * Routes FileHandle values through DataWriter.writeFileHandle, which writes the path and file
 * type, and back through DataReader.readFileHandle.
 */
package ahf.gdx.serial;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;

final class FileHandleSerializer implements TypeSerializer {
	
	@Override
	public final void write(DataWriter out, Object object) throws IOException {
		out.writeFileHandle((FileHandle) object);
	}
	
	@Override
	public final Object read(DataReader in) {
		return in.readFileHandle();
	}
}
