package ahf.lanvinia.events;

/**
 * Defines a random event effect and a means
 * of applying it.
 *
 */
public interface EventEffect {

    /**
     * Applies this effect.
     */
    public void apply();

    /**
     * Generates the message parameters associated
     * with this effect.
     *
     * @return the parameters
     */
    public Object[] getMessageArgs();

}
