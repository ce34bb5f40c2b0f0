package ahf.gdx.collect;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Creates an iterable that concatenates an arbitrary number of other iterables.
 * A single {@link AlternatingConcatIterable} view is cached and created anew whenever
 * a different thread than the last one iterates.
 *
 * @param <T> The resulting type.
 */
public final strictfp class ThreadConcatIterable<T> implements Iterable<T> {

	private final List<Iterable<? extends T>> iterables;
	private ThreadBoundIterable<T> cached;

	@SafeVarargs
	public ThreadConcatIterable(final Iterable<? extends T>... iterables) {
		this(Arrays.asList(iterables));
	}

	private ThreadConcatIterable(final List<Iterable<? extends T>> iterables) {
		this.iterables = iterables;
	}

	@Override
	public final Iterator<T> iterator() {
		// Read once into a local so that the check and the return use the same instance.
		ThreadBoundIterable<T> cached = this.cached;
		final Thread thread = Thread.currentThread();

		// Another thread gets a new view instead of the cached one, whose two alternating
		// iterators may still be in use.
		if(cached == null || cached.thread != thread) {
			cached = new AlternatingConcatIterable<>(this.iterables);
			cached.thread = thread;
			this.cached = cached;
		}
		return cached.iterator();
	}
}
