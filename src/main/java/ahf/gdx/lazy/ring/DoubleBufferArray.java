/*
 * Keeps two libGDX Arrays and an index naming the current one. add writes to the current buffer,
 * next returns the other, and advance swaps their roles, so one buffer can be filled while the
 * other is read.
 */
package ahf.gdx.lazy.ring;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.RandomAccess;

public final strictfp class DoubleBufferArray<T> implements Iterable<T>, RandomAccess {

	private Array<T>[] buffers;
	private int size = 2;
	private int index;

	public DoubleBufferArray() {
		this(false, 16, 2);
	}

	public DoubleBufferArray(final boolean ordered, final int capacity, @SuppressWarnings("SameParameterValue") final int size) {
		this.buffers = new Array[this.size];
		for(int i = 0; i < this.size; i++) {
			// When the buffers are unordered, a removal may move the last element into the gap.
			this.buffers[i] = new Array<>(ordered, capacity);
		}
	}

	public final void advance() {
		// Pre-increment, then modulo: index 0 becomes 1, and index 1 becomes 2 % 2 = 0.
		this.index = ++this.index % this.size;
	}

	public final Array<T> current() {
		return this.buffers[this.index];
	}

	private Array<T> bufferAt(final int offset) {
		return this.buffers[(this.index + 1) % this.size];
	}

	public final Array<T> next() {
		return this.bufferAt(1);
	}

	public final void add(final T object) {
		this.current().add(object);
	}

	public final void clearAll(@SuppressWarnings("SameParameterValue") final int capacity) {
		for(int i = 0; i < this.size; i++) {
			// Empties both buffers and leaves the index unchanged.
			this.buffers[i].clear();
		}
	}

	@Override
	public final Iterator<T> iterator() {
		return this.current().iterator();
	}
}
