/*
 * A region event whose disaster is chosen by the earthquake rule. A randomly picked cell yields an
 * earthquake only where the map slope there exceeds 20, and otherwise no effect is produced.
 */
package ahf.lanvinia.events;

import ahf.lanvinia.country.Country;

/**
 * Represents a random earthquake event.
 *
 */
public final class EarthquakeEvent extends RegionEvent {

    /**
     * Creates a new earthquake event.
     */
    public EarthquakeEvent() {}

    @Override
    protected final strictfp DisasterKind pickDisaster(final Country country, final int x, final int y) {
        return DisasterRule.EARTHQUAKE_RULE.getType(country, x, y);
    }

    @Override
    protected final EventEffect createEffect() {
        return super.createRegionEffect();
    }

    @Override
    protected final String formatMessage(final String name, final EventEffect effect) {
        // The cast holds because trigger returns before formatting when createEffect gives null.
        return RegionEvent.buildMessage((DisasterEffect) effect);
    }

}
