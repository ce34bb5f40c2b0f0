/*
 * Read view over a source collection that converts each element through a Transform as it is
 * iterated. size, isEmpty and clear go straight to the source, and contains scans the converted
 * elements through AbstractCollection.
 */
package ahf.gdx.collect;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public final strictfp class TransformedCollection<S, D> extends AbstractCollection<D> {

	private Collection<S> source;
	private Transform<S, D> transform;

	public TransformedCollection(final Collection<S> source, final Transform<S, D> transform) {
		this.source = source;
		this.transform = transform;
	}

	@Override
	public final int size() {
		return this.source.size();
	}

	@Override
	public final boolean isEmpty() {
		return this.source.isEmpty();
	}

	@Override
	public final boolean contains(final Object result) {
		return super.contains(result);
	}

	@Override
	public final void clear() {
		// Clears the underlying source collection itself.
		this.source.clear();
	}

	@Override
	public final Iterator<D> iterator() {
		return new TransformingIterator<>(this.source.iterator(), this.transform);
	}
}
