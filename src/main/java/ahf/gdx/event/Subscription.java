package ahf.gdx.event;

import com.badlogic.gdx.utils.Disposable;

import java.util.Collection;

/**
 * A disposable object that stores a single subscription
 */
public interface Subscription extends Disposable {

    /**
     * Releases the listener; dispose calls this.
     */
    void clear();

    @Override
    default void dispose() {
        this.clear();
    }

    /**
     * Adds this subscription to the given collection
     * @param bag the collection to add to
     */
    default void collectInto(Collection<? super Subscription> bag) {
        // Lets several subscriptions be gathered so they can be disposed together.
        bag.add(this);
    }

}
