/*
 * Marks a subscription as strong, so the registry's dispatch removes it right after its listener
 * is called.
 */
package ahf.gdx.event;

import java.util.concurrent.Executor;

final class StrongSubscription<L> extends WeakSubscription<L> {

    public StrongSubscription(L target, Executor executor) {
        super(target, executor);
    }

    @Override
    public final boolean isStrong() {
        return true;
    }
}
