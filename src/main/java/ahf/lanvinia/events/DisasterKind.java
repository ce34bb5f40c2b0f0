package ahf.lanvinia.events;

/**
 * Represents a type of disaster.
 *
 */
public interface DisasterKind extends DisasterRule {

    /**
     * Returns the name of this kind of disaster.
     *
     * @return the disaster name
     */
    public abstract String name();

    /**
     * Returns the hazard severity for this disaster.
     *
     * @return the hazard severity
     */
    public abstract int getSeverity();

    /**
     * Returns the kind-specific hazard values.
     *
     * @return the rolled hazard levels
     */
    public abstract float[] rollValues();

}
