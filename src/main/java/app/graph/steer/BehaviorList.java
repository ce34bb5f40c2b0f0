package app.graph.steer;

/** A list of steering behaviors. */
public interface BehaviorList {
    /** Returns the number of behaviors in this list. */
    public int size();

    /**
     * Returns the {@link SteeringSource} at the specified index.
     */
    public SteeringSource get(int index);
}
