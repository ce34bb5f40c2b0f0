package ahf.gdx.collect;

import com.badlogic.gdx.utils.Queue;

/** A {@link Queue} that overrides it's insert functionality and limits the queue to the specified capacity. */
public final strictfp class BoundedQueue<T> extends Queue<T> {
	// region [[Instance fields]]

	private int capacity;

	// endregion

	// region [[Construction and associated methods]]

	/** Creates a new BoundedQueue that accepts any number of elements.
	 * @see #BoundedQueue(int) */
	public BoundedQueue () {
		// Effectively unbounded, since the size check only triggers at Integer.MAX_VALUE.
		this.capacity = Integer.MAX_VALUE;
	}

	/** Creates a new BoundedQueue that will hold at most maxSize before dropping elements.
	 *
	 * @see Queue#Queue(int) */
	public BoundedQueue (final int maxSize) {
		// Pre-sizes the backing array to the bound.
		super(maxSize);
		this.capacity = maxSize;
	}

	// endregion

	@Override
	public final void addLast (final T value) {
		// When full, the head element is dropped to make room.
		if (this.size == this.capacity) {
			super.removeFirst();
		}
		super.addLast(value);
	}

	@Override
	public final void addFirst (final T value) {
		// Adding at the head drops the tail element instead.
		if (this.size == this.capacity) {
			super.removeLast();
		}
		super.addFirst(value);
	}
}
