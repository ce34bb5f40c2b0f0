package ahf.lanvinia.events;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;

/**
 * Represents a change in relations between two nations.
 *
 */
public final strictfp class RelationChange implements EventEffect {

    /**
     * The first nation.
     */
    private final Country first;

    /**
     * The second nation.
     */
    private final Country second;

    /**
     * The relation change magnitude.
     */
    private final float magnitude;

    /**
     * Creates a new relation change instance.
     *
     * @param x the first nation
     * @param y the second nation
     * @param m the relation change magnitude
     */
    public RelationChange(final Country x, final Country y, final float m) {
        // Both countries are stored as given. DiplomaticEvent checks the pair with isValidPair
        // before building one.
        this.first     = x;
        this.second    = y;
        this.magnitude = m;
    }

    @Override
    public final void apply() {
        GameApp.relations.addRelation(first, second, magnitude, true, true, false);
    }

    @Override
    public final Object[] getMessageArgs() {
        // The first country's display name is message argument 0 and the second's is argument 1.
        // Message texts depend on this order.
        return new Object[] {first.getDisplayName(), second.getDisplayName()};
    }

}
