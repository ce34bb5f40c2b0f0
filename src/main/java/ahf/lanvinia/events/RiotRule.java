package ahf.lanvinia.events;

import ahf.gdx.math.Rng;

/**
 * A disaster rule that generates riots and/or outbreaks.
 *
 */
final class RiotRule extends ChanceRule {

    /**
     * Creates a new riot rule.
     *
     * @param chance ignored; the chance is always 0.5
     */
    RiotRule(final float chance) {
        super(0.5F);
    }

    @Override
    public final DisasterKind pickDisaster(final int y) {
         // The position plays no part. A coin flip picks virus or riots.
         return (Rng.nextBoolean() ? Disaster.VIRUS : Disaster.RIOTS);
    }

}
