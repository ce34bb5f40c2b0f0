package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;

final class SimpleShading extends LinearOverlay {
    /**
     * Linear shading by each country's population growth, in percent a year.
     */
    @Override public final float valueOf(final Country element) { return (float) element.getEconomy().getPopGrowthPercent(); }
}
