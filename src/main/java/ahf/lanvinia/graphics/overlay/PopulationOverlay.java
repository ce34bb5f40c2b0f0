/*
 * Colours countries by population with the population palette, on ValueOverlay's default
 * log-above-one scale and pow2 interpolation.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.gdx.core.HsbColor;

final class PopulationOverlay extends ValueOverlay {
    @Override
    public final float valueOf(Country country) {
        return (float) country.getPopulation();
    }

    @Override
    protected final HsbColor[] getColors() {
        return ColorPalette.POPULATION_COLORS.getColors();
    }
}
