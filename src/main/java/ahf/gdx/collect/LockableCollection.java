package ahf.gdx.collect;

import java.util.Collection;
import java.util.function.Consumer;

/** A {@link DeferredCollection} that grants direct access to its backing {@link Collection} between {@link #startDirect()} and
 * {@link #endDirect()}. While direct access is active, {@link #add(Object)} and {@link #remove(Object)} go through
 * {@link DeferredCollection}, and {@link #endDirect()} flushes them. Otherwise they operate on the backing collection. */
public strictfp class LockableCollection<C extends Collection<T>, T> extends DeferredCollection<C, T> {
	// region [[Instance fields]]

	/** Whether direct access to the backing collection is active. */
	private boolean unlocked;

	// endregion

	// region [[Construction and associated methods]]

	public LockableCollection (final C collection) {
		super(collection);
	}

	// endregion

	public final synchronized C startDirect () {
		// Returns the backing collection. From here add and remove are deferred until endDirect.
		this.unlocked = true;
		return this.collection;
	}

	public final synchronized void endDirect () {
		// Pending changes are applied before the flag is cleared, so none remain once calls go
		// straight to the collection.
		flush();
		this.unlocked = false;
	}

	@Override
	public synchronized boolean add (final T element) {
		if (this.unlocked) {
			return super.add(element);
		} else {
			return this.collection.add(element);
		}
	}

	@Override
	public synchronized boolean remove (final Object element) {
		if (this.unlocked) {
			return super.remove(element);
		} else {
			return this.collection.remove(element);
		}
	}

	@Override
	public void forEach (final Consumer<? super T> action) {
		// The action runs with direct access active. Adds and removes it makes are deferred and
		// applied after the loop.
		final boolean nested;
		synchronized (this) {
			nested = this.unlocked;
			if (!nested) {
				startDirect();
			}
		}
		try {
			super.forEach(action);
		} finally {
			if (!nested) {
				endDirect();
			}
		}
	}
}
