/*
 * Holds the listener until clear() sets it to null; dispatch then gets null from get() and drops
 * the subscription.
 */
package ahf.gdx.event;

import java.util.concurrent.Executor;

class WeakSubscription<L> extends ExecutorSubscription<L> {
    private L referent;

    public WeakSubscription(L referent, Executor executor) {
        super(executor);
        this.referent = referent;
    }

    @Override
    public final void clear() {
        referent = null;
    }

    @Override
    public L get() {
        L target = referent;
        return target;
    }

}
