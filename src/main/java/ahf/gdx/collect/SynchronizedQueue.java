/*
 * Queue whose overridden methods lock on the instance. Because Java locks are reentrant, poll and
 * peek can call isEmpty and then removeFirst or first while holding the lock once, so the check
 * and the take happen as one step. Iteration goes through a cached SizedLazyIterable built over
 * QueueIterable, whose element iterators lock on this same queue while reading each element.
 * Inherited methods not overridden here run unlocked.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Queue;

import java.util.Iterator;
import java.util.function.Consumer;

/**
 * Synchronized version of {@link Queue}
 *
 */
public final strictfp class SynchronizedQueue<T> extends Queue<T> {

    @Override
    public final synchronized void clear() {
        super.clear();
    }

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

    /**
     * Removes and returns the first element, or null when the queue is empty.
     */
    public final synchronized T poll() {
        // Returns null rather than throwing on an empty queue, so a null stored at the head cannot
        // be told apart from an empty queue here.
        return isEmpty() ? null : removeFirst();
    }

    /**
     * Returns the first element, or null when the queue is empty.
     */
    public final synchronized T peek() {
        return isEmpty() ? null : first();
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
    public final synchronized boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public final synchronized void forEach(Consumer<? super T> action) {
        super.forEach(action);
    }

    /**
     * Built once and cached; the factory is QueueIterable's constructor (this package's, not the
     * one nested in Queue).
     */
    private SizedLazyIterable<Queue<T>, T> iterable;

    @Override
    public final Iterator<T> iterator() {
        if (this.iterable == null) {
            // The size supplier reads the inherited size field on each call, so it follows the
            // queue as it changes.
            this.iterable = new SizedLazyIterable<Queue<T>, T>(this, () -> size, ahf.gdx.collect.QueueIterable<T>::new);
        }
        return this.iterable.iterator();
    }

}
