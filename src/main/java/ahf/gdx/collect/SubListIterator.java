/*
 * Walks a SubListView with a cursor relative to the view. Reads and set go straight to the backing
 * list at offset plus the index. Remove and add go through the view, which keeps the view's size
 * current. lastReturned is cleared after remove or add, so set or remove must follow a fresh next
 * or previous call.
 */
package ahf.gdx.collect;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

final strictfp class SubListIterator implements ListIterator {
	private SubListView parent;
	private int start;
	private int offset;
	private int cursor;

	/** Index of the element returned by the last call to next or previous, or -1 if there is none. */
	private int lastReturned;

	SubListIterator (final SubListView parent, final int index, final int offset) {
		this.parent = parent;
		this.start = index;
		this.offset = offset;
		cursor = start;
		lastReturned = -1;
	}

	@Override
	public final boolean hasNext () {
		// Reads the view's size field on each call, so adds and removes through the view move the
		// end bound.
		return cursor != parent.size;
	}

	@Override
	public final Object next () {
		final int i;
		if ((i = cursor) >= parent.size) {
			throw new NoSuchElementException();
		}
		final List backing = parent.backing;
		final int newOrigin = this.offset;
		cursor = i + 1;
		lastReturned = i;
		// A cursor of 2 with offset 5 returns backing element 7.
		return backing.get(newOrigin + i);
	}

	@Override
	public final boolean hasPrevious () {
		return cursor != 0;
	}

	@Override
	public final Object previous () {
		int i = cursor - 1;
		if (i < 0) {
            throw new NoSuchElementException();
        }
		cursor = i;
		final List backing = parent.backing;
		final int newOrigin = this.offset;
		lastReturned = i;
		return backing.get(newOrigin + i);
	}

	@Override
	public final int nextIndex () {
		return cursor;
	}

	@Override
	public final int previousIndex () {
		return cursor - 1;
	}

	@Override
	public final void remove () {
		if (lastReturned < 0) {
			throw new IllegalStateException();
		}
		try {
			parent.remove(lastReturned);
			// The element after the removed one shifts down into its index, so the cursor steps
			// back to that index.
			cursor = lastReturned;
			lastReturned = -1;
		} catch (final IndexOutOfBoundsException ex) {
			// An out-of-range index here means the view or the backing list changed outside this
			// iterator.
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public final void set (final Object o) {
		if (lastReturned < 0) {
			throw new IllegalStateException();
		}
		try {
			parent.backing.set(offset + lastReturned, o);
		} catch (final IndexOutOfBoundsException ex) {
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public final void add (final Object o) {
		try {
			int i = cursor;
			parent.add(i, o);
			// Steps past the inserted element, so the next call to next returns the element that
			// followed the cursor before the insert.
			cursor = i + 1;
			lastReturned = -1;
		} catch (final IndexOutOfBoundsException ex) {
			throw new ConcurrentModificationException();
		}
	}
}
