/*
 * Colours countries by GDP growth percent on the linear, unscaled overlay.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;

final class LinearStatOverlay extends LinearOverlay {
    @Override
    public final float valueOf(Country country) {
        return (float) country.getEconomy().getGdpGrowthPercent();
    }
}
