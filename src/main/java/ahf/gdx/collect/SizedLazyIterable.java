/*
 * Works like LazyIterable, but for any source type. Emptiness is read from a supplied IntSupplier
 * rather than from the source, and a ThreadBoundIterable view built by the factory is cached for
 * the last thread that asked. view and get return that cached view, while produce builds a fresh
 * one without caching it.
 */
package ahf.gdx.collect;

import java.util.Iterator;
import java.util.function.Function;
import java.util.function.IntSupplier;

public class SizedLazyIterable<C, T> implements Generator, Iterable<T> {

	private final C source;
	private final Function<C, ThreadBoundIterable<T>> factory;
	private final IntSupplier sizeSupplier;

	private ThreadBoundIterable<T> cachedView;

	public SizedLazyIterable(final C source, final IntSupplier sizeSupplier, final Function<C, ThreadBoundIterable<T>> factory) {
		this.source = source;
		this.factory = factory;
		this.sizeSupplier = sizeSupplier;
	}

	@Override
	public strictfp Iterator<T> iterator() {
		// The size check runs on every iterator() call, so a zero count skips building or fetching
		// the view.
		if(this.sizeSupplier.getAsInt() == 0) {
			@SuppressWarnings("unchecked")
			final Iterator<T> emptyIterator = (Iterator<T>) LazyIterable.empty.iterator();
			return emptyIterator;
		}
		return this.view().iterator();
	}

	public final strictfp Iterable<T> view() {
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
		return this.factory.apply(this.source);
	}

	// ~~~ interface implementations ~~~

	@Override
	public Object get() {
		return this.view();
	}

	@Override
	public final Object produce() {
		return this.createView();
	}
}
