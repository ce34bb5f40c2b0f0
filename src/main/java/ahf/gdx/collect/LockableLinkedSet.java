package ahf.gdx.collect;

import java.util.LinkedHashSet;

/** {@link LockableCollection} of {@link LinkedHashSet a link-hash set}. */
public final strictfp class LockableLinkedSet<T> extends LockableCollection<LinkedHashSet<T>, T> {
	// region Construction and associated methods

	public LockableLinkedSet () {
		// Iteration follows the insertion order of the backing set.
		super(new LinkedHashSet<T>());
	}

	// endregion
}
