/*
 * Collection in which isEmpty is derived from size. contains, both toArray forms, containsAll and
 * all mutators are defaults that throw UnsupportedOperationException, which leaves size and
 * iterator as the members implementors must supply.
 */
package ahf.gdx.collect;

import java.util.Collection;

public interface ReadOnlyCollection<T> extends Collection<T> {

	@Override
	default boolean isEmpty() {
		return this.size() == 0;
	}

	@Override
	@Deprecated
	default boolean contains(final Object o) {
		// Lookups throw as well as mutators, so a caller holding this as a plain Collection fails
		// at runtime on contains or containsAll.
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default <T> T[] toArray(final T[] a) {
		// The method's own type parameter T shadows the interface's element type T.
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default boolean add(final T t) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default boolean remove(final Object o) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default boolean containsAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default boolean addAll(final Collection<? extends T> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default boolean removeAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default boolean retainAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	default void clear() {
		throw new UnsupportedOperationException();
	}
}
