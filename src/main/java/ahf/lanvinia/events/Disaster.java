/*
 * Lists the fixed disaster kinds, each with a severity and two ranges for rolling hazard values.
 * Each constant is also its own disaster rule, so it can stand wherever a rule is expected. A
 * disaster effect passes the severity and both rolled values together to the area-of-effect
 * routine.
 */
package ahf.lanvinia.events;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameSetting;
import ahf.gdx.math.Rng;

/**
 * Defines various kinds of disaster.
 *
 */
public strictfp enum Disaster implements DisasterKind {

    /**
     * Columns are severity, then min and max of the primary roll, then min and max of the
     * secondary roll.
     */
    TSUNAMI   (10, 0.7F,  0.9F, 0.3F, 0.6F),
    EARTHQUAKE(5,  0.8F, 0.95F, 0.5F, 0.8F),
    FLOODS    (8,  0.8F, 0.98F, 0.6F, 0.9F),
    VIRUS     (15, 0.2F, 0.60F, 0.4F, 0.9F),
    RIOTS     (4,  0.95F, 0.99F, 0.6F, 0.8F),
    DROUGHT   (10, 0.95F, 0.99F, 0.8F, 0.9F),
    WILDFIRES (6,  0.85F, 0.99F, 0.6F, 0.8F),
    COLD_WAVE (10, 0.95F, 0.99F, 0.8F, 0.99F),
    HEAT_WAVE (10, 0.95F, 0.99F, 0.8F, 0.99F);

    /**
     * The disaster severity.
     */
    private final int severity;

    /**
     * The minimum value of the primary roll.
     */
    private final float minPrimary;

    /**
     * The maximum value of the primary roll.
     */
    private final float maxPrimary;

    /**
     * The minimum value of the secondary roll.
     */
    private final float minSecondary;

    /**
     * The maximum value of the secondary roll.
     */
    private final float maxSecondary;

    private Disaster(
            final int   severity,
            final float minPrimaryValue,
            final float maxPrimary,
            final float minSecondary,
            final float maxSecondary) {
        this.severity     = severity;
        this.minPrimary   = minPrimaryValue;
        this.maxPrimary   = maxPrimary;
        this.minSecondary = minSecondary;
        this.maxSecondary = maxSecondary;
    }

    @Override
    public final int getSeverity() {
        return severity;
    }

    @Override
    public final float[] rollValues() {
        // Each call builds a new two-element array: index 0 holds the primary roll and index 1 the
        // secondary roll.
        final float[] rolled = new float[2];
        // Each value is drawn inside its range and then unscaled by the random-events setting, so
        // for TSUNAMI the primary draw lies in 0.7 to 0.9 before unscaling.
        rolled[0] = GameSetting.RANDOM_EVENTS_SCALE.unscale(Rng.nextFloatRange(minPrimary,   maxPrimary));
        rolled[1] = GameSetting.RANDOM_EVENTS_SCALE.unscale(Rng.nextFloatRange(minSecondary, maxSecondary));
        return rolled;
    }

    @Override
    public final DisasterKind getType(final Country country, final int x, final int y) {
        // As a rule, a constant ignores country and position and always yields itself.
        return this;
    }

}
