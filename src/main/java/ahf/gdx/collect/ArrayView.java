/*
 * Wraps a libGDX Array as a random-access java.util.List. AbstractList builds iteration, indexOf,
 * subList and bulk operations from get, set, add, remove and size, so each List call ends up on
 * the backing array.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A {@link java.util.List} view of an {@link Array}: reads and changes go straight to the array.
 */
public final strictfp class ArrayView<T> extends AbstractList<T> implements RandomAccess {
	private final Array<T> items;

	public ArrayView(final Array<T> items) {
		this.items = items;
	}

	public final Array<T> getItems() {
		return this.items;
	}

	@Override
	public final T get(final int index) {
		return this.items.get(index);
	}

	@Override
	public final T set(final int index, final T element) {
		// The old item is read before the write so that it can be returned, as List.set requires.
		final T old = this.items.get(index);
		this.items.set(index, element);
		return old;
	}

	@Override
	public final void add(final int index, final T element) {
		this.items.insert(index, element);
	}

	@Override
	public final T remove(final int index) {
		return this.items.removeIndex(index);
	}

	@Override
	public final void clear() {
		this.items.clear();
	}

	@Override
	public final int size() {
		return this.items.size;
	}
}
