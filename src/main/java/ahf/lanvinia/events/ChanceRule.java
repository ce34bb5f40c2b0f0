package ahf.lanvinia.events;

import ahf.lanvinia.country.Country;
import ahf.gdx.math.Rng;

/**
 * A disaster rule that triggers based on a disaster chance.
 *
 */
public abstract class ChanceRule implements DisasterRule {

    /**
     * The disaster chance.
     */
    private final float chance;

    /**
     * Creates a new chance-based disaster rule.
     *
     * @param chance the event chance
     */
    ChanceRule(final float chance) {
        this.chance = chance;
    }


    @Override
    public DisasterKind getType(final Country country, final int x, final int y) {
        // pickDisaster runs only after a successful roll. It can still return null, so this method
        // may return null either way.
        return Rng.nextChance(chance) ? pickDisaster(y) : null;
    }

    /**
     * Determines which type of disaster should be generated.
     *
     * @param y the disaster's Y position
     * @return the type of disaster to generate
     */
    abstract DisasterKind pickDisaster(final int y);

}
