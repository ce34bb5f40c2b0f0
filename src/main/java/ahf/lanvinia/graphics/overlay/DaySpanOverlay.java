/*
 * Colours countries by annual GDP with the economy palette, dividing by 365 before the base log
 * scale, so 3650 becomes 10 and then 2; fromScale multiplies back.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.gdx.core.HsbColor;

final class DaySpanOverlay extends ValueOverlay {
    @Override
    public final float valueOf(Country country) {
        return (float) country.getEconomy().getAnnualGdp();
    }

    @Override
    protected final HsbColor[] getColors() {
        return ColorPalette.ECONOMY_COLORS.getColors();
    }

    @Override
    protected final float toScale(float value) {
        return super.toScale(value / 365f);
    }

    @Override
    protected final float fromScale(float value) {
        return super.fromScale(value) * 365f;
    }
}
