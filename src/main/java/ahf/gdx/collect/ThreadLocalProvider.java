package ahf.gdx.collect;

/**
 * <h3>Thread Local</h3>
 * <p>
 * Backed by a {@link ThreadLocal}; lazily creates and caches one value per thread.
 * </p>
 */
public abstract class ThreadLocalProvider<T> implements Generator<T> {

    private final ThreadLocal<T> local = new ThreadLocal<T>();

    @Override
    public T get() {
        T value = this.local.get();
        // Null marks an unset slot, so a null from produce is never cached.
        if (value == null) {
            value = this.produce();
            this.local.set(value);
        }
        return value;
    }

    /**
     * Clears only the calling thread's value; the next get produces a new one.
     */
    public final void reset() {
        this.local.remove();
    }

    @Override
    public abstract T produce();
}
