package ahf.gdx.collect;

import com.badlogic.gdx.utils.Array;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * Synchronized version of {@link Array}
 */
public final strictfp class SynchronizedArray<T> extends Array<T> {

    /**
     * Only the methods overridden here lock on this; other Array methods run without the lock.
     */
    public SynchronizedArray() {

    }

    public SynchronizedArray(boolean ordered, int capacity) {
        super(false, capacity);
    }

    @Override
    public final synchronized boolean add(T value) {
        return super.add(value);
    }

    @Override
    public final synchronized void clear() {
        super.clear();
    }

    @Override
    public final synchronized void clear(int maxCapacity) {
        super.clear(maxCapacity);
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

    /**
     * Holds the lock for the whole walk; the lock is reentrant, so the consumer may call back into
     * this array.
     */
    @Override
    public final synchronized void forEach(Consumer<? super T> consumer) {
        super.forEach(consumer);
    }

    @Override
    public final <U> Collection<U> transform(Transform<T, U> transform) {
        return new TransformedCollection<T, U>(this, transform);
    }

    /**
     * Built once and cached; the factory is ArrayIterable's constructor.
     */
    @Override
    protected final Iterable<T> iterable() {
        if (this.iterable == null) {
            this.iterable = new LazyIterable<T>(this, ArrayIterable::new);
        }
        return this.iterable;
    }

}
