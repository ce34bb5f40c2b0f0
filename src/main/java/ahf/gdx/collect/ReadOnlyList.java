/*
 * List counterpart of ReadOnlyCollection, with isEmpty computed from size. Lookups, array
 * conversion, every mutator including the index-based ones, both list iterators and subList are
 * defaults that throw UnsupportedOperationException. Implementors therefore supply size, get and
 * iterator, and callers can read only by index or by plain iteration.
 */
package ahf.gdx.collect;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public interface ReadOnlyList<T> extends List<T> {

	@Override
	default boolean isEmpty() {
		return this.size() == 0;
	}

	@Deprecated
	@Override
	default boolean contains(final Object o) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default <T> T[] toArray(final T[] a) {
		// The generic T here belongs to the method and shadows the list's element type.
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean add(final T t) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean remove(final Object o) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean containsAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean addAll(final Collection<? extends T> c) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean removeAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean retainAll(final Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default void clear() {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default boolean addAll(final int index, final Collection<? extends T> c) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default T set(final int index, final T element) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default void add(final int index, final T element) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default T remove(final int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * indexOf and lastIndexOf throw too, so finding a position by value means scanning with get or
	 * the iterator.
	 */
	@Deprecated
	@Override
	default int indexOf(final Object o) {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default int lastIndexOf(final Object o) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Because toArray and listIterator throw, the inherited List defaults sort and replaceAll,
	 * which rely on them, throw as well.
	 */
	@Deprecated
	@Override
	default ListIterator<T> listIterator() {
		throw new UnsupportedOperationException();
	}

	@Deprecated
	@Override
	default ListIterator<T> listIterator(final int index) {
		throw new UnsupportedOperationException();
	}

	/**
	 * subList throws, so a range has to be read through get with explicit indices.
	 */
	@Deprecated
	@Override
	default List<T> subList(final int fromIndex, final int toIndex) {
		throw new UnsupportedOperationException();
	}
}
