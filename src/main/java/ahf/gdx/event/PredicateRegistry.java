package ahf.gdx.event;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Publishes a value to its subscribers
 *
 * Registration is exposed separately from publishing.
 */
public class PredicateRegistry<T> extends CallbackRegistry<Function<T, Boolean>, Consumer<T>> implements PredicateSubscribable<T> {
    public PredicateRegistry() {}

    /**
     * Runs configuration on this registry during construction.
     */
    public PredicateRegistry(Consumer<? super PredicateRegistry<T>> configuration) {
        configuration.accept(this);
    }

    /**
     * Executes each subscription on its executor, or on the calling thread if it has none
     * @param value Anything to be sent to any subscribers
     */
    public final synchronized strictfp void publish(T value) {

        // Each subscriber receives the same value; a listener returning false disposes its own
        // subscription.
        super.dispatch((listener, subscription) -> (Runnable)() -> {
            if (!listener.apply(value)) {
                subscription.dispose();
            }
        });
    }

    @Override
    protected final Function<T, Boolean> toTarget(Consumer<T> func) {
        Consumer<T> action = func;
        // Adapts a Consumer into a listener that always returns true, so it never disposes itself.
        return (Function<T, Boolean>) value -> {
            action.accept(value);
            return true;
        };
    }

}
