package ahf.lanvinia.events;

/**
 * A disaster rule that generates droughts.
 *
 */
final class DroughtRule extends ChanceRule {

    /**
     * Creates a new drought rule.
     *
     * @param chance ignored; the chance is always 0.01
     */
    DroughtRule(final float chance) {
        // The chance argument is ignored, so every drought rule rolls at 0.01.
        super(0.01F);
    }

    @Override
    final DisasterKind pickDisaster(final int y) {
        // Every position gets a drought once the roll succeeds.
        return Disaster.DROUGHT;
    }

}
