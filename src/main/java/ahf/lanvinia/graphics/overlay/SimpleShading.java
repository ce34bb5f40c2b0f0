package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;

final class SimpleShading extends LinearOverlay {
    /**
     * Linear shading by each country's population value.
     */
    @Override public final float valueOf(final Country element) { return (float) element.getPopulation().getPopulation(); }
}
