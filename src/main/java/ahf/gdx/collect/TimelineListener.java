package ahf.gdx.collect;

/**
 * <h3>Timeline listener</h3>
 *
 */
public interface TimelineListener<T> {

    /**
     * Event added to the timeline
     *
     * @param value
     *            {@link T}
     */
    void onAdded(T value);

    /**
     * Called each time the timeline is advanced
     *
     * @param evt
     *            {@link Event}
     */
    void onUpdate(Event<T> evt);

    /**
     * Event removed from the timeline
     *
     * @param value
     *            {@link T}
     */
    void onRemoved(T value);

}
