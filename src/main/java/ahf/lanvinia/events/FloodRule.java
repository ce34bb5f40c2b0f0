package ahf.lanvinia.events;

import ahf.gdx.math.Rng;

/**
 * A disaster rule that generates floods accordingly to
 * the climate.
 *
 */
final class FloodRule extends ChanceRule {

    /**
     * Creates a new flood rule.
     *
     * @param chance ignored; the chance is always 0.05
     */
    FloodRule(final float chance) {
        // The chance argument is ignored, so every flood rule rolls at 0.05.
        super(0.05F);
    }

    @Override
    public final DisasterKind pickDisaster(final int y) {
        final float climate = (float) y / 1024.0F;

        // In the 0.4 to 0.6 band a coin flip picks tsunami or floods, and the rest of 0.2 to 0.8
        // gets floods. For example, y = 100 gives about 0.098, so no disaster.
        if (climate > 0.4F && climate < 0.6F) {
            if (Rng.nextBoolean()) {
                return Disaster.TSUNAMI;
            } else {
                return Disaster.FLOODS;
            }
        } else if (climate > 0.2F && climate < 0.8F) {
            return Disaster.FLOODS;
        } else {
            return null;
        }
    }

}
