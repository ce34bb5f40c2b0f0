/*
 * Array subclass whose overridden methods run under the instance's lock, so those calls from
 * different threads do not interleave. Only the overridden methods lock; inherited methods not
 * listed here, such as get, run without the lock. transform wraps this array in an ArrayView and
 * hands it, together with the mapping, to a TransformedCollection.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Synchronized version of {@link Array}
 */
public final strictfp class SynchronizedArray<T> extends Array<T> {

    public SynchronizedArray() {

    }

    /**
     * ordered and capacity pass straight to Array's matching constructor.
     */
    public SynchronizedArray(boolean ordered, int capacity) {
        super(ordered, capacity);
    }

    @Override
    public final synchronized void add(T value) {
        super.add(value);
    }

    @Override
    public final synchronized void clear() {
        super.clear();
    }

    @Override
    public final synchronized boolean contains(T value, boolean identity) {
        return super.contains(value, identity);
    }

    @Override
    public final synchronized void insert(int index, T value) {
        super.insert(index, value);
    }

    @Override
    public final synchronized T pop() {
        return super.pop();
    }

    @Override
    public final synchronized T random() {
        return super.random();
    }

    @Override
    public final synchronized T removeIndex(int index) {
        return super.removeIndex(index);
    }

    @Override
    public final synchronized void forEach(Consumer<? super T> consumer) {
        super.forEach(consumer);
    }

    /**
     * A live view: each element is mapped as it is read.
     */
    public final <U> Collection<U> transform(Transform<T, U> transform) {
        return new TransformedCollection<T, U>(new ArrayView<T>(this), transform);
    }

}
