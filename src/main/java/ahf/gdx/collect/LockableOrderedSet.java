package ahf.gdx.collect;

/** {@link LockableCollection} of {@link OrderedSet an ordered set}. */
public strictfp class LockableOrderedSet<T> extends LockableCollection<OrderedSet<T>, T> {
	// region Construction and associated methods

	public LockableOrderedSet () {
		super(new OrderedSet<T>());
	}

	/** The given size is not used; the set starts with a capacity of 0. */
	public LockableOrderedSet (final int size) {
		// Capacity 0 still gives a two-slot table, which doubles as elements arrive.
		super(new OrderedSet<T>(0));
	}

	// endregion
}
