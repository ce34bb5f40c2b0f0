/*
 * Filters a collection lazily by a predicate and keeps one ThreadPredicateIterable for the last
 * calling thread. An empty source yields the shared empty iterator. A repeat call from the same
 * thread rebinds the cached filter with set, and a different thread replaces the cache.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Predicate;

import java.util.Collection;
import java.util.Iterator;

public final strictfp class FilterIterable<T> implements Iterable<T> {

	private final Collection<T> source;
	private final Predicate<T> predicate;

	private ThreadPredicateIterable<T> cache;

	public FilterIterable(final Collection<T> source, final Predicate<T> predicate) {
		this.source = source;
		this.predicate = predicate;
	}

	@Override
	public final Iterator<T> iterator() {
		if(source.isEmpty()) {
			@SuppressWarnings("unchecked")
			final Iterator<T> emptyIterator = (Iterator<T>) LazyIterable.empty.iterator();
			return emptyIterator;
		}
		ThreadPredicateIterable<T> cached = this.cache;
		final Thread thread = Thread.currentThread();
		// There is only one slot, so threads that take turns rebuild the filter on each call.
		if(cached == null || cached.owner != thread) {
			cached = new ThreadPredicateIterable<>(this.source, this.predicate);
			cached.owner = thread;
			this.cache = cached;
		} else {
			cached.set(this.source, this.predicate);
		}
		return cached.iterator();
	}
}
