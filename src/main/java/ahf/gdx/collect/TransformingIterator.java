/*
 * Adapts an iterator by applying a Transform to each element in next, and passes hasNext and
 * remove to the source. iterator returns this, so it serves a single for-each loop.
 */
package ahf.gdx.collect;

import java.util.Iterator;

public final strictfp class TransformingIterator<S, D> implements Iterable<D>, Iterator<D> {

	private final Iterator<S> source;
	private Transform<S, D> transform;

	public TransformingIterator(final Iterator<S> source, final Transform<S, D> transform) {
		this.source = source;
		this.transform = transform;
	}

	@Override
	public final boolean hasNext() {
		return this.source.hasNext();
	}

	@Override
	public final D next() {
		return this.transform.transform(this.source.next());
	}

	@Override
	public final void remove() {
		this.source.remove();
	}

	@Override
	public final Iterator<D> iterator() {
		return this;
	}
}
