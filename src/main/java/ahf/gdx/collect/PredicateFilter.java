/*
 * Returns a reusable predicate-filtered view of a source. It keeps one ThreadPredicateIterable for
 * the last calling thread and rebinds it with set on repeat calls from that thread.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Predicate;

import java.util.Collection;

public strictfp class PredicateFilter<T> {

	private ThreadPredicateIterable<T> cachedFilter;

	public final Iterable<T> filter(final Collection<T> source, final Predicate<T> predicate) {
		// An empty collection returns the shared empty iterable and leaves the cache untouched.
		if(source.isEmpty()) {
			@SuppressWarnings("unchecked")
			final Iterable<T> emptyResult = (Iterable<T>) LazyIterable.empty;
			return emptyResult;
		}
		return this.filter((Iterable<T>) source, predicate);
	}

	public final Iterable<T> filter(final Iterable<T> source, final Predicate<T> predicate) {
		ThreadPredicateIterable<T> filter = this.cachedFilter;
		final Thread thread = Thread.currentThread();
		if(filter == null || filter.owner != thread) {
			filter = new ThreadPredicateIterable<>(source, predicate);
			filter.owner = thread;
			this.cachedFilter = filter;
		} else {
			filter.set(source, predicate);
		}
		return filter;
	}
}
