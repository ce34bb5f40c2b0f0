package ahf.gdx.event;

/**
 * L is the stored listener type and L0 the type callers pass in, which implementations convert to
 * L.
 */
interface Subscribable<L, L0> {
    /**
     * Attaches a listener that is removed after it has been called once. The returned subscription can disconnect it earlier
     * @param target the listener
     * @return the subscription
     */
    Subscription subscribe(L0 target);

    /**
     * Attaches a listener that stays until its subscription is disposed
     * @param target the listener
     * @return the subscription
     */
    Subscription subscribeDirect(L0 target);
}
