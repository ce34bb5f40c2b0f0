/*
 * Subscription interface for no-value listeners, registered as plain Runnable callbacks.
 */
package ahf.gdx.event;

import java.util.function.BooleanSupplier;

public interface BooleanSubscribable extends Subscribable<BooleanSupplier, Runnable> {}
