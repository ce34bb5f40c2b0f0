package ahf.lanvinia.events;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.AreaOfEffect;

/**
 * Represents the effects of a regional disaster.
 *
 */
public final strictfp class DisasterEffect implements EventEffect {

    /**
     * The nation affected by the disaster.
     */
    private final Country nation;

    /**
     * The disaster X position.
     */
    private final int x;

    /**
     * The disaster Y position.
     */
    private final int y;

    /**
     * The type of disaster that ocurred.
     */
    private final DisasterKind disaster;

    /**
     * Creates a new regional disaster.
     *
     * @param nation the affected nation
     * @param x      the disaster X position
     * @param y      the disaster Y position
     * @param d      the disaster type
     */
    public DisasterEffect(final Country nation, final int x, final int y, final DisasterKind d) {
        // The nation is used only for the message text. The position decides where the effect
        // lands.
        this.nation   = nation;
        this.x        = x;
        this.y        = y;
        this.disaster = d;
    }

    /**
     * Returns the disaster.
     *
     * @return the disaster
     */
    public final DisasterKind getDisaster() {
        return disaster;
    }

    @Override
    public final void apply() {
        // Values are rolled afresh on every call, so applying the same effect twice gives
        // different values.
        AreaOfEffect.applyAt(x, y, disaster.getSeverity(), disaster.rollValues());
    }

    @Override
    public final Object[] getMessageArgs() {
        // Only the nation's name goes into the message. The position is never shown.
        return new Object[] {nation.getDisplayName()};
    }

}
