package ahf.gdx.event;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

/**
 * Publishes a pair of values to its subscribers
 *
 * Registration is exposed separately from publishing.
 */
public class BiPredicateRegistry<T1, T2> extends CallbackRegistry<BiFunction<T1, T2, Boolean>, BiConsumer<T1, T2>> implements BiPredicateSubscribable<T1, T2> {
    public BiPredicateRegistry() {}

    /**
     * Runs configuration on this registry during construction.
     */
    public BiPredicateRegistry(Consumer<? super BiPredicateRegistry<T1, T2>> configuration) {
        configuration.accept(this);
    }

    /**
     * Executes each subscription on its executor, or on the calling thread if it has none
     * @param value1 first value sent to the subscribers
     * @param value2 second value sent to the subscribers
     */
    public final synchronized strictfp void publish(T1 value1, T2 value2) {

        // Both values are captured per publish call; a listener returning false disposes its own
        // subscription.
        super.dispatch((listener, subscription) -> (Runnable)() -> {
            if (!listener.apply(value1, value2)) {
                subscription.dispose();
            }
        });
    }

    @Override
    protected final BiFunction<T1, T2, Boolean> toTarget(BiConsumer<T1, T2> func) {
        BiConsumer<T1, T2> action = func;
        // Adapts a BiConsumer into a listener that always returns true, so it never disposes
        // itself.
        return (BiFunction<T1, T2, Boolean>) (value1, value2) -> {
            action.accept(value1, value2);
            return true;
        };
    }

}
