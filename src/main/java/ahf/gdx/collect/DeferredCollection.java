/*
 * Two parallel queues hold each pending object and the operation to run on it. Both are filled
 * together, so flush can pop one of each and replay them in call order. addAll, removeAll,
 * retainAll and clear skip the queues and act at once, so they can take effect before adds that
 * were queued earlier. getCollection, size, isEmpty, iterator, equals, hashCode and toString take
 * no lock; the other methods lock on this.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Queue;

import java.util.Collection;
import java.util.Iterator;

/**
 * {@link DeferredCollection} wraps a backing {@link Collection}. Calls to {@link #add(Object)} and
 * {@link #remove(Object)} are queued and only applied to the backing {@link Collection} when
 * {@link #flush()} is called; all other operations go directly to the backing collection.
 */
public strictfp class DeferredCollection<C extends Collection<T>, T> implements Collection<T> {

    /**
     * Stateless and shared by every instance, so the ops queue only holds references to these two
     * objects.
     */
    private static AddOp addOp = new AddOp();
    private static RemoveOp removeOp = new RemoveOp();

    C collection;

    private Queue<T> flush = new Queue<T>();
    private Queue<CollectionOp> ops = new Queue<CollectionOp>();

    public DeferredCollection(C collection) {
        this.collection = collection;
    }

    public final C getCollection() {
        return this.collection;
    }

    /**
     * Replays in order: add(a) followed by remove(a) leaves a absent after flush, while remove(a)
     * followed by add(a) leaves it present. The loop checks only flush, which holds because add
     * and remove push onto both queues together.
     */
    public final synchronized void flush() {
        while (!this.flush.isEmpty()) {
            T obj = this.flush.removeFirst();
            CollectionOp op = this.ops.removeFirst();
            op.apply(obj, this.collection);
        }
    }

    @Override
    public int size() {
        return this.collection.size();
    }

    @Override
    public boolean isEmpty() {
        return this.collection.isEmpty();
    }

    @Override
    public synchronized boolean contains(Object o) {
        return this.collection.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        return this.collection.iterator();
    }

    @Override
    public synchronized Object[] toArray() {
        return this.collection.toArray();
    }

    @Override
    public synchronized <TT> TT[] toArray(TT[] a) {
        return this.collection.toArray(a);
    }

    @Override
    public synchronized boolean add(T e) {
        this.flush.addLast(e);
        this.ops.addLast(DeferredCollection.addOp);
        // Reports true because the change is only queued here; the backing collection's own answer
        // is not seen.
        return true;
    }

    @Override
    public synchronized boolean remove(Object o) {
        this.flush.addLast((T) o);
        this.ops.addLast(DeferredCollection.removeOp);
        // The unchecked cast lets any object be queued, and the result is true whether or not the
        // backing collection holds it.
        return true;
    }

    @Override
    public synchronized boolean containsAll(Collection<?> c) {
        return this.collection.containsAll(c);
    }

    @Override
    public synchronized boolean addAll(Collection<? extends T> c) {
        return this.collection.addAll(c);
    }

    @Override
    public synchronized boolean removeAll(Collection<?> c) {
        return this.collection.removeAll(c);
    }

    @Override
    public synchronized boolean retainAll(Collection<?> c) {
        return this.collection.retainAll(c);
    }

    @Override
    public synchronized void clear() {
        this.collection.clear();
    }

    @Override
    public boolean equals(Object other) {
        return this.collection.equals(other);
    }

    @Override
    public int hashCode() {
        return this.collection.hashCode();
    }

    @Override
    public String toString() {
        return this.collection.toString();
    }
}
