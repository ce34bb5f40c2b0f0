package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

/** {@link LockableCollection} of {@link Array an array-list}. */
public final strictfp class LockableArray<T> extends LockableCollection<Array<T>, T> {
	// region Construction and associated methods

	/** Creates an instance of {@link LockableArray}. */
	public LockableArray () {
		// Backed by a new libGDX Array with default settings.
		super(new Array<T>());
	}

	// endregion
}
