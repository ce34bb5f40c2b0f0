/*
 * Wraps a collection and builds a ThreadBoundIterable view of it through a factory, caching the
 * view for the last thread that asked. An empty collection short-circuits to a shared empty
 * iterator without touching the factory. get returns the cached view, while produce always builds
 * a new one that is not cached.
 */
package ahf.gdx.collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Function;

public class LazyIterable<C extends Collection<T>, T> implements Generator, Iterable<T> {

	private final C collection;
	private final Function<C, ThreadBoundIterable<T>> factory;

	private ThreadBoundIterable<T> cachedView;

	public LazyIterable(final C collection, final Function<C, ThreadBoundIterable<T>> factory) {
		this.collection = collection;
		this.factory = factory;
	}

	/**
	 * Raw shared empty list; callers cast its iterator to their element type.
	 */
	public static final Iterable empty = java.util.Collections.emptyList();

	@Override
	public strictfp Iterator<T> iterator() {
		if(this.collection.size() == 0) {
			@SuppressWarnings("unchecked")
			final Iterator<T> emptyIterator = empty.iterator();
			return emptyIterator;
		}
		return this.cachedView().iterator();
	}

	private strictfp ThreadBoundIterable<T> cachedView() {
		ThreadBoundIterable<T> cached = this.cachedView;
		final Thread thread = Thread.currentThread();
		if(cached == null || cached.thread != thread) {
			cached = this.createView();
			cached.thread = thread;
			this.cachedView = cached;
		}
		return cached;
	}

	private strictfp ThreadBoundIterable<T> createView() {
		return this.factory.apply(this.collection);
	}

	// ~~~ interface implementations ~~~

	@Override
	public Object get() {
		return this.cachedView();
	}

	@Override
	public final Object produce() {
		return this.createView();
	}
}
