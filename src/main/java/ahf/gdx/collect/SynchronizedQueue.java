package ahf.gdx.collect;

import com.badlogic.gdx.utils.Queue;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Synchronized version of {@link Queue}
 *
 */
public final strictfp class SynchronizedQueue<T> extends Queue<T> {

    /**
     * Each method locks on this, the monitor QueueElementIterator takes per step. Check-then-act
     * sequences such as isEmpty then removeFirst take separate locks; callers needing them atomic
     * must synchronize on the queue.
     */
    @Override
    public final synchronized boolean add(T value) {
        return super.add(value);
    }

    @Override
    public final synchronized void clear() {
        super.clear();
    }

    /**
     * QueueElementIterator.remove relies on this; the lock covers only the removal.
     */
    @Override
    public final synchronized T removeIndex(int index) {
        return super.removeIndex(index);
    }

    @Override
    public final synchronized void addLast(T object) {
        super.addLast(object);
    }

    @Override
    public final synchronized void addFirst(T object) {
        super.addFirst(object);
    }

    @Override
    public final synchronized T removeFirst() {
        return super.removeFirst();
    }

    @Override
    public final synchronized T removeLast() {
        return super.removeLast();
    }

    @Override
    public final synchronized int indexOf(T value, boolean identity) {
        return super.indexOf(value, identity);
    }

    @Override
    public final synchronized boolean removeValue(T value, boolean identity) {
        return super.removeValue(value, identity);
    }

    @Override
    public final synchronized T first() {
        return super.first();
    }

    @Override
    public final synchronized T last() {
        return super.last();
    }

    @Override
    public final synchronized T get(int index) {
        return super.get(index);
    }

    @Override
    public final synchronized boolean offer(T e) {
        return super.offer(e);
    }

    @Override
    public final synchronized T remove() {
        return super.remove();
    }

    @Override
    public final synchronized T poll() {
        return super.poll();
    }

    @Override
    public final synchronized T element() {
        return super.element();
    }

    @Override
    public final synchronized T peek() {
        return super.peek();
    }

    @Override
    public final synchronized int size() {
        return super.size();
    }

    @Override
    public final synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    @Override
    public final synchronized boolean notEmpty() {
        return super.notEmpty();
    }

    @Override
    public final synchronized boolean contains(Object o) {
        return super.contains(o);
    }

    @Override
    public final synchronized <V> V[] toArray(Class type) {
        return super.toArray(type);
    }

    @Override
    public final synchronized Object[] toArray() {
        return super.toArray();
    }

    /**
     * The method's T shadows the class's T; the result takes the component type of the array
     * passed in.
     */
    @Override
    public final synchronized <T> T[] toArray(T[] a) {
        return super.toArray(a);
    }

    /**
     * For a queue of Integer, remove(5) resolves to remove(int index), not this.
     */
    @Override
    public final synchronized boolean remove(Object o) {
        return super.remove(o);
    }

    @Override
    public final synchronized boolean containsAll(Collection<?> c) {
        return super.containsAll(c);
    }

    @Override
    public final synchronized boolean addAll(Collection<? extends T> c) {
        return super.addAll(c);
    }

    @Override
    public final synchronized boolean addAll(int index, Collection<? extends T> c) {
        return super.addAll(index, c);
    }

    @Override
    public final synchronized boolean removeAll(Collection<?> c) {
        return super.removeAll(c);
    }

    @Override
    public final synchronized boolean retainAll(Collection<?> c) {
        return super.retainAll(c);
    }

    @Override
    public final synchronized T set(int index, T element) {
        return super.set(index, element);
    }

    @Override
    public final synchronized void add(int index, T element) {
        super.add(index, element);
    }

    @Override
    public final synchronized T remove(int index) {
        return super.remove(index);
    }

    @Override
    public final synchronized int indexOf(Object o) {
        return super.indexOf(o);
    }

    @Override
    public final synchronized int lastIndexOf(Object o) {
        return super.lastIndexOf(o);
    }

    /**
     * Locks only this; the other object is read without its lock.
     */
    @Override
    public final synchronized boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * The lock is held for the whole walk and is reentrant, so the action may call back into this
     * queue.
     */
    @Override
    public final synchronized void forEach(Consumer<? super T> action) {
        super.forEach(action);
    }

    /**
     * Built once and cached; the factory is QueueIterable's constructor.
     */
    @Override
    protected final Iterable<T> iterable() {
        if (this.iterable == null) {
            this.iterable = new LazyIterable<T>(this, QueueIterable::new);
        }
        return this.iterable;
    }

}
