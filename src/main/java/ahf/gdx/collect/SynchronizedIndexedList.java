/*
 * OrderedSet whose overridden reads and mutations each lock on the instance, so a call such as
 * sort, shuffle or removeItem cannot interleave with another locked call on the same list.
 * Iteration goes through a cached ListIterable, whose iterators read the set's entries Array
 * directly and take no lock. Inherited methods not overridden here also run unlocked.
 */
package ahf.gdx.collect;

import java.util.Comparator;
import java.util.function.Consumer;

/**
 * <h3>Synchronizing indexed list</h3>
 * <p>
 * {@link OrderedSet} that is synchronized on {@code this}.
 * </p>
 */
public strictfp class SynchronizedIndexedList<T> extends OrderedSet<T> {

    public SynchronizedIndexedList() {
    }

    public SynchronizedIndexedList(int initialCapacity) {
        super(0);
    }

    @Override
    public synchronized boolean add(T o) {
        return super.add(o);
    }

    /**
     * Locked so that reading and removing the last entry happen as one step with respect to the
     * other locked calls.
     */
    @Override
    public final synchronized T pop() {
        return super.pop();
    }

    @Override
    public final synchronized T random() {
        return super.random();
    }

    @Override
    public final synchronized T removeItem(T o) {
        return super.removeItem(o);
    }

    @Override
    public synchronized boolean contains(Object o) {
        return super.contains(o);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public final synchronized void sortNatural() {
        super.sortNatural();
    }

    @Override
    public synchronized void sort(Comparator<? super T> comp) {
        super.sort(comp);
    }

    @Override
    public final synchronized void shuffle() {
        super.shuffle();
    }

    @Override
    public synchronized T get(int idx) {
        return super.get(idx);
    }

    @Override
    public final synchronized T findEqual(T o) {
        return super.findEqual(o);
    }

    @Override
    public final synchronized T first() {
        return super.first();
    }

    @Override
    public final synchronized T peek() {
        return super.peek();
    }

    @Override
    public synchronized int indexOf(Object v) {
        return super.indexOf(v);
    }

    @Override
    public final synchronized void reverse() {
        super.reverse();
    }

    @Override
    public final synchronized void swap(int first, int second) {
        super.swap(first, second);
    }

    @Override
    public synchronized void forEach(Consumer<? super T> action) {
        super.forEach(action);
    }

    /**
     * Built on the first call and kept in the inherited iterable field; LazyIterable is given this
     * list and ListIterable's constructor as the factory.
     */
    @Override
    protected final Iterable<T> iterable() {
        if (this.iterable == null) {
            this.iterable = new LazyIterable<>(this, ListIterable::new);
        }
        return this.iterable;
    }

}
