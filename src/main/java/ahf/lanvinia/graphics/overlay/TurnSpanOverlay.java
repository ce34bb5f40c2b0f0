/*
 * Colours countries by GDP per capita, divided by 365 before ValueOverlay's scale and multiplied
 * back by 365 in fromScale.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.country.Country;

final class TurnSpanOverlay extends ValueOverlay {
    @Override
    public final float valueOf(Country country) {
        return (float) country.getEconomy().getGdpPerCapita();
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
