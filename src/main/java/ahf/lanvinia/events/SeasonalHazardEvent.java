package ahf.lanvinia.events;

import ahf.lanvinia.country.Country;

/**
 * Represents a random event based on the current season.
 *
 */
public final class SeasonalHazardEvent extends RegionEvent {

    /**
     * Creates a new seasonal hazard event.
     */
    public SeasonalHazardEvent() {
        super();
    }

    @Override
    protected final strictfp DisasterKind pickDisaster(final Country country, final int x, final int y) {
        // Only the day of the year and the Y position decide. There is no chance roll, so the
        // event's 0.01 chance sets the frequency.
        return DisasterRule.WAVE_RULE.getType(country, x, y);
    }

    @Override
    protected final EventEffect createEffect() {
        return super.createRegionEffect();
    }

    @Override
    protected final String formatMessage(final String name, final EventEffect effect) {
        // The message is keyed by the chosen wave kind, cold or heat.
        return RegionEvent.buildMessage((DisasterEffect) effect);
    }

}
