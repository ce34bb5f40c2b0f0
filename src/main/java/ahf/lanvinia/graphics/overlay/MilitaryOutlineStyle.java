/*
 * Supplies the ValueOverlay base with each country's stability metric value and with the military
 * palette's colors.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.gdx.core.HsbColor;

final class MilitaryOutlineStyle extends ValueOverlay {
    @Override public final float valueOf(final Country element) { return element.getMetrics().stability.getValue(); }

    @Override protected final HsbColor[] getColors() { return ColorPalette.MILITARY_COLORS.getColors(); }
}
