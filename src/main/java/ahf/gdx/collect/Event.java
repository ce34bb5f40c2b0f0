package ahf.gdx.collect;

import com.badlogic.gdx.math.MathUtils;

/**
 * Time events.
 */
public final strictfp class Event<T> {

    /**
     * Source of the current tick for remaining and progress.
     */
    private Timeline<T> timeline;

    /**
     * Event value
     */
    protected T value;

    /**
     * Duration in timeline ticks
     */
    protected int duration;

    /**
     * Timeline tick at which the event is due
     */
    protected int due;

    /**
     * Create new Timeline event
     *
     * @param value
     *            value
     * @param duration
     *            duration
     */
    public Event(Timeline<T> timeline, T value, int duration) {

        this.timeline = timeline;
        this.value = value;
        this.duration = duration;
    }

    public final T getValue() {
        return this.value;
    }

    public final int getDuration() {
        return this.duration;
    }

    /**
     * Zero or negative once the due tick is reached.
     */
    public final int getRemaining() {
        return this.due - this.timeline.getTime();
    }

    public final float getProgress() {
        // Example: duration 4, due 10, time 7 gives 1 - 3/4 = 0.25.
        return 1 - MathUtils.clamp((this.due - this.timeline.getTime()) / (float) this.duration, 0f, 1f);
    }

    @Override
    public final String toString() {
        return this.value + "(" + this.duration + ")" + "->" + this.due;
    }

}
