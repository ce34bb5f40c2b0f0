package ahf.gdx.collect;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Concatenates several iterables into one reusable iterator. Should usually be paired with short-lived iterables only. */
public final strictfp class ConcatIterable<T> implements Iterable<T>, Iterator<T> {
	// region [[Instance fields]]

	private final List<Iterable<? extends T>> iterables;

	/**
	 * Iterator of the iterable at index. It is null before the first iterable and after the last.
	 */
	private Iterator<? extends T> current;

	/**
	 * One element is fetched ahead so hasNext needs no access to the sources.
	 */
	private T next;
	private boolean hasNextItem;

	private int index;

	// endregion

	// region [[Properties]]

	boolean nestable = true;

	// endregion

	// region [[Construction and associated methods]]

	public ConcatIterable (final List<Iterable<? extends T>> iterables) {
		// The list is kept, not copied. Iteration yields nothing until reset() is called.
		this.iterables = iterables;
	}

	// endregion

	@Override
	public final boolean hasNext () {
		return this.hasNextItem;
	}

	@Override
	public final T next () {
		if (!this.hasNextItem) {
			throw new NoSuchElementException();
		}
		if (!this.nestable) {
			throw new RuntimeException("#iterator() cannot be used nested.");
		}
		final T current = this.next;
		advance();
		return current;
	}

	/** Fetch {@link #next} and {@link #hasNextItem}. Use {@link #index} and {@link #current} to keep track of concatenation. */
	private void advance () {
		while (true) {
			if (this.current != null && this.current.hasNext()) {
				this.hasNextItem = true;
				this.next = this.current.next();
				break;
			} else {
				// Empty sources are skipped until one yields an element or the list runs out.
				++this.index;
				if (this.index >= this.iterables.size()) {
					this.hasNextItem = false;
					this.next = null;
					this.current = null;
					break;
				} else {
					this.current = this.iterables.get(this.index).iterator();
				}
			}
		}
	}

	public final void reset () {
		// -1 so that advance steps onto the first iterable.
		this.index = -1;
		advance();
	}

	@Override
	public final Iterator<T> iterator () {
		// Returns itself, so two loops over this object share one position.
		return this;
	}

	@Override
	public final void remove () {
		throw new UnsupportedOperationException();
	}
}
