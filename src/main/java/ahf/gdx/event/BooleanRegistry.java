package ahf.gdx.event;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * An event broadcaster passing no values to its subscribers
 */
public final class BooleanRegistry extends CallbackRegistry<BooleanSupplier, Runnable> implements BooleanSubscribable {
    /**
     * Creates an empty registry
     */
    public BooleanRegistry() {}

    /**
     * Runs configuration on this registry during construction, for example to attach initial
     * listeners.
     */
    public BooleanRegistry(Consumer<? super BooleanRegistry> configuration) {
        configuration.accept(this);
    }

    /**
     * Calls each subscriber; subscriptions whose listener returns false are disposed
     */
    public final synchronized void pruneDisposed() {
        // Disposing only nulls the listener; the entry is removed on the next dispatch.
        super.dispatch((listener, subscription) -> (Runnable)() -> {
            if (!listener.getAsBoolean()) {
                subscription.dispose();
            }
        });
    }

    @Override
    protected final BooleanSupplier toTarget(Runnable func) {
        Runnable action = func;
        // Wrapped listeners always return true, so they never dispose themselves.
        return (BooleanSupplier) () -> {
            action.run();
            return true;
        };
    }
}
