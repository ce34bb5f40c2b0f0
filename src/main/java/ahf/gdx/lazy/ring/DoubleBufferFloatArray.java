/*
 * Holds two libGDX FloatArrays and a current index that advance toggles. current returns the
 * active array and nextBuffer returns the other.
 */
package ahf.gdx.lazy.ring;

import com.badlogic.gdx.utils.FloatArray;

import java.util.RandomAccess;

public final strictfp class DoubleBufferFloatArray implements RandomAccess {

	private final FloatArray[] buffers;
	private final int size = 2;
	private int index;

	public DoubleBufferFloatArray() {
		this(false, 16, 2);
	}

	public DoubleBufferFloatArray(final boolean ordered, final int capacity, @SuppressWarnings("SameParameterValue") final int size) {
		this.buffers = new FloatArray[this.size];
		for(int i = 0; i < this.size; i++) {
			this.buffers[i] = new FloatArray(ordered, capacity);
		}
	}

	public final void advance() {
		// With two buffers the index cycles 0, 1, 0, because 1 + 1 = 2 and 2 % 2 = 0.
		this.index = ++this.index % this.size;
	}

	public final FloatArray current() {
		return this.buffers[this.index];
	}

	public final FloatArray nextBuffer(final int offset) {
		return this.buffers[(this.index + 1) % this.size];
	}

	public final void resize(final int newSize) {
		for(int i = 0; i < this.size; i++) {
			// setSize is applied to both buffers together, so they keep the same length after a
			// resize.
			this.buffers[i].setSize(newSize);
		}
	}
}
