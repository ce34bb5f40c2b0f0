/*
 * Subscription interface for two-value listeners, registered as BiConsumer callbacks.
 */
package ahf.gdx.event;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;

public interface BiPredicateSubscribable <T1, T2> extends Subscribable<BiFunction<T1, T2, Boolean>, BiConsumer<T1, T2>> {}
