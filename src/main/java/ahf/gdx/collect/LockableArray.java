package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

/** {@link LockableCollection} of {@link Array an array-list}. */
public final strictfp class LockableArray<T> extends LockableCollection<ArrayView<T>, T> {
	// region Construction and associated methods

	/** Creates an instance of {@link LockableArray}. */
	public LockableArray () {
		// Backed by a new libGDX Array with default settings.
		super(new ArrayView<T>(new Array<T>()));
	}

	/** The backing array; change it directly only between startDirect and endDirect. */
	public final Array<T> getItems () {
		return this.collection.getItems();
	}

	// endregion
}
