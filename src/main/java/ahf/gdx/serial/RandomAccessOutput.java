/*
 * Adapts a RandomAccessFile to OutputStream, so every write lands at the file's current pointer.
 * The file field is package-visible so FileDataWriter can seek it, and flush does nothing extra.
 */
package ahf.gdx.serial;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

final strictfp class RandomAccessOutput extends OutputStream {
	
	RandomAccessFile file;
	
	public RandomAccessOutput(RandomAccessFile file) {
		this.file = file;
	}
	
	@Override
	public final void write(int b) throws IOException {
		file.write(b);
	}
	@Override
	public final void close() throws IOException {
		file.close();
	}
	@Override
	public final void write(byte[] b) throws IOException {
		file.write(b);
	}
	@Override
	public final void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}
}
