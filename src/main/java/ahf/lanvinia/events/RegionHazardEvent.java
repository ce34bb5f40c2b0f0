/*
 * A region event that leaves the choice of disaster to the rule attached to the land cover at the
 * picked cell, so which hazards can occur depends on that cell's terrain.
 */
package ahf.lanvinia.events;

import ahf.lanvinia.country.Country;

/**
 * Represents a random region-hazard event.
 *
 */
public final class RegionHazardEvent extends RegionEvent {

    /**
     * Creates a new region hazard event.
     */
    public RegionHazardEvent() {}

    @Override
    protected final strictfp DisasterKind pickDisaster(final Country country, final int x, final int y) {
        // A null from the land-cover rule makes createRegionEffect return null, so the event is
        // skipped.
        return DisasterRule.REGION_HAZARD_RULE.getType(country, x, y);
    }

    @Override
    protected final EventEffect createEffect() {
        return super.createRegionEffect();
    }

    @Override
    protected final String formatMessage(final String name, final EventEffect effect) {
        return RegionEvent.buildMessage((DisasterEffect) effect);
    }

}
