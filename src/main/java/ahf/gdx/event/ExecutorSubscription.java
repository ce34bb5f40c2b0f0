/*
 * Base subscription that runs each dispatched task on its own executor, or inline on the calling
 * thread when none was given.
 */
package ahf.gdx.event;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

abstract class ExecutorSubscription <L> implements Subscription, Executor, Supplier<L> {

    private final Executor executor;

    public ExecutorSubscription(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        if (executor != null) {
            executor.execute(command);
        }
        else {
            command.run();
        }
    }

    /**
     * Returning false keeps the subscription across dispatches, since the registry removes only
     * strong ones after calling them.
     */
    public boolean isStrong() {
        return false;
    }
}
