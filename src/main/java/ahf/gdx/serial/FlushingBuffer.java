/*
 * Collects bytes in memory. Only on flush does it copy them to the target, flush the target and
 * empty itself; close flushes first, then closes the target.
 */
package ahf.gdx.serial;

import java.io.IOException;
import java.io.OutputStream;

public final strictfp class FlushingBuffer extends ExposedByteStream {
	
	private final OutputStream target;
	
	public FlushingBuffer(OutputStream target, int capacity) {
		super(capacity);
		this.target = target;
	}
	
	@Override
	public final void flush() throws IOException {
		target.write(buf, 0, count);
		target.flush();
		count = 0;
	}
	
	@Override
	public final void close() throws IOException {
		flush();
		target.close();
	}
}
