/*
 * Hands out one of two reusable ConcatIterable instances over the same iterables, so two
 * iterations can be in progress at once without allocating on every call. Both instances are built
 * on the first iterator() call.
 */
package ahf.gdx.collect;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final strictfp class AlternatingConcatIterable<T> extends ThreadBoundIterable<T> implements Iterable<T> {

	private final List<Iterable<? extends T>> iterables;

	private ConcatIterable<T> first;
	private ConcatIterable<T> second;

	@SafeVarargs
	public AlternatingConcatIterable(final Iterable<? extends T>... iterables) {
		this(Arrays.asList(iterables));
	}

	public AlternatingConcatIterable(final List<Iterable<? extends T>> iterables) {
		this.iterables = iterables;
	}

	@Override
	public final Iterator<T> iterator() {
		if(this.first == null) {
			this.first = new ConcatIterable<>(this.iterables);
			this.second = new ConcatIterable<>(this.iterables);
		}

		// Successive calls return first, second, first and so on, because each branch flags the
		// returned instance and unflags the other. A third call while both are in use hands back
		// the first again after reset().
		if(!this.first.nestable) {
			// Use the first iterator unless it is already flagged
			this.first.nestable = true;
			this.second.nestable = false;
			this.first.reset();
			return this.first;
		}
		// Otherwise switch to the second iterator
		this.second.nestable = true;
		this.first.nestable = false;
		this.second.reset();
		return this.second;
	}
}
