/*
 * Subscription interface for one-value listeners, registered as Consumer callbacks.
 */
package ahf.gdx.event;

import java.util.function.Consumer;
import java.util.function.Function;

public interface PredicateSubscribable <T> extends Subscribable<Function<T, Boolean>, Consumer<T>> {}
