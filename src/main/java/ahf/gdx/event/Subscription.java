package ahf.gdx.event;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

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
     * Adds this subscription to the given array
     * @param bag the array to add to
     */
    default void collectInto(Array<? super Subscription> bag) {
        // Lets several subscriptions be gathered so they can be disposed together.
        bag.add(this);
    }

}
