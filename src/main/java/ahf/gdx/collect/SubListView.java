package ahf.gdx.collect;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/** A view on a range of a backing list. */
public final strictfp class SubListView<T> extends AbstractList<T> implements RandomAccess {
	/**
	 * Changes made to the backing list directly are not reflected in size.
	 */
	final List<T> backing;

	/**
	 * start offsets add and remove. origin offsets get, set and iteration. Both equal fromIndex
	 * here, since every constructor call passes offset 0.
	 */
	private final int start;
	private final int origin;
	/**
	 * Tracks only changes made through this view.
	 */
	int size;

	// region Construction and associated methods

	public SubListView (final List<T> list, final int fromIndex, final int toIndex) {
		this(list, 0, fromIndex, toIndex);
	}

	private SubListView (final List<T> backing, final int offset, final int fromIndex, final int toIndex) {
		this.backing = backing;
		this.start = fromIndex;
		this.origin = offset + fromIndex;
		// Later index checks use this size only.
		this.size = toIndex - fromIndex;
	}

	// endregion

	@Override
	public final T set (final int index, final T element) {
		checkIndex(index);
		return this.backing.set(this.origin + index, element);
	}

	@Override
	public final T get (final int index) {
		checkIndex(index);
		return this.backing.get(this.origin + index);
	}

	@Override
	public final int size () {
		return this.size;
	}

	@Override
	public final void add (final int index, final T element) {
		checkPositionIndex(index);
		// Inserts at the view's start plus index, then grows the view by one.
		this.backing.add(this.start + index, element);
		++this.size;
	}

	@Override
	public final T remove (final int index) {
		checkIndex(index);
		--this.size;
		return this.backing.remove(this.start + index);
	}

	@Override
	public final boolean addAll (final Collection<? extends T> c) {
		// Appends at the end of the view, not at the end of the backing list.
		return addAll(this.size, c);
	}

	@Override
	public final boolean addAll (final int index, final Collection<? extends T> c) {
		checkPositionIndex(index);
		final int incr = c.size();
		// An empty collection leaves the backing list and size untouched.
		if (incr == 0) { return false; }
		this.size += incr;
		return this.backing.addAll(this.start + index, c);
	}

	@Override
	public final Iterator<T> iterator () {
		return listIterator();
	}

	@Override
	public final ListIterator<T> listIterator (final int index) {
		checkPositionIndex(index);

		// The iterator reads backing elements at origin plus its cursor.
		final int oldOrigin = this.origin;
		return new SubListIterator(this, index, oldOrigin);
	}

	/**
	 * Nested views wrap this view, so their calls pass through this view's checks and size
	 * updates.
	 */
	@Override
	public final List<T> subList (final int fromIndex, final int toIndex) {
		// This view already applies its own origin, so the nested view starts at offset 0.
		return new SubListView<T>(this, 0, fromIndex, toIndex);
	}

	// region Helper Methods

	/** Ensures that the given index is valid for an element positioned at index in the list. */
	private void checkIndex (final int index) {
		// Element indices run from 0 to size - 1. An insertion position may also equal size.
		if (index < 0 || index >= this.size) {
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}
	}

	/** Ensures that the given index is valid for a position in the list. */
	private void checkPositionIndex (final int index) {
		if (index < 0 || index > this.size) {
			throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
		}
	}

	private String outOfBoundsMessage (final int index) {
		return "Index: " + index + ", Size: " + this.size;
	}

	// endregion
}
