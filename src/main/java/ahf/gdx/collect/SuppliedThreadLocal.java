package ahf.gdx.collect;

import java.util.function.Supplier;

/**
 * <h3>Thread Local</h3>
 * <p>
 * Implementation of {@link ThreadLocalProvider} that creates each thread's value with a
 * {@link Supplier}.
 * </p>
 */
public strictfp class SuppliedThreadLocal<T> extends ThreadLocalProvider<T> {

    private final Supplier<T> supplier;

    public SuppliedThreadLocal(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    public final T produce() {
        // Runs once per thread until reset; a null result is not cached, so it runs again.
        return this.supplier.get();
    }
}
