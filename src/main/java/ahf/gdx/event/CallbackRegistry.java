package ahf.gdx.event;

import ahf.gdx.collect.OrderedSet;
import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.Executor;
import java.util.function.BiFunction;

/**
 * A generic container that executes the callbacks of its subscribers
 */
public abstract class CallbackRegistry <L, L0> implements Subscribable<L, L0>, Disposable {

    /**
     * Starts empty; both kinds of subscription share this set.
     */
    private OrderedSet<ExecutorSubscription<L>> subscriptions;

    public CallbackRegistry() {
        this.subscriptions = new OrderedSet<>(0);
    }

    private synchronized Subscription createWeak(L target, Executor executor) {
        WeakSubscription<L> result = new WeakSubscription<>(target, executor);
        subscriptions.add(result);
        return result;
    }

    /**
     * The subscription is marked strong, so dispatch drops it after its first live call.
     */
    public final synchronized Subscription subscribe(L0 target, Executor executor) {
        StrongSubscription<L> result = new StrongSubscription<>(toTarget(target), executor);
        subscriptions.add(result);
        return result;
    }
    @Override
    public final synchronized Subscription subscribe(L0 target) {
        return subscribe(target, null);
    }

    @Override
    public final Subscription subscribeDirect(L0 target) {
        return subscribeDirect(target, null);
    }
    /**
     * The subscription stays until disposed or until a listener's false result disposes it.
     */
    public final Subscription subscribeDirect(L0 target, Executor executor) {
        L result = toTarget(target);
        return createWeak(result, executor);
    }

    protected abstract L toTarget(L0 func);

    /**
     * Runs the task built by {@code function} for each live subscriber on that subscriber's executor
     * @param function builds the task from a listener and its subscription
     */
    protected final synchronized void dispatch(BiFunction<L, Subscription, Runnable> function) {
        // Walks backwards so that removing index i leaves the indexes still to be visited
        // unchanged.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            ExecutorSubscription<L> subscription = subscriptions.get(i);
            L target = subscription.get();
            if (target != null) {
                Runnable task = function.apply(target, subscription);
                // With no executor, the task runs here while this registry's lock is held.
                subscription.execute(task);
                // The task may have disposed the registry, leaving index i invalid.
                if (subscriptions.isEmpty()) {
                    //stop in case of disposal
                    break;
                }
                if (subscription.isStrong()) {
                    subscriptions.remove(i);
                }
            }
            else {
                //clear out cleared subscriptions
                subscriptions.remove(i);
            }
        }
    }

    /**
     * Clears all subscribers
     */
    @Override
    public synchronized void dispose() {
        subscriptions.clear();
    }

}
