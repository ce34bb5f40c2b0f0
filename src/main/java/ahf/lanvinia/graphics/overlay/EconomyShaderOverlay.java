/*
 * Feeds each country's economy value from the map data into the shader overlay, with the economy
 * palette and the economy data mode.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.lanvinia.map.LayerType;
import ahf.gdx.core.HsbColor;

final class EconomyShaderOverlay extends ShaderValueOverlay {
    @Override
    public final float valueOf(Country country) {
        return (float) GameApp.mapView.getMapData().getEconomy().getValue(country);
    }

    /**
     * Weights the value by the country's price; ValueOverlay uses this only for the maximum, while
     * the minimum stays on raw values.
     */
    @Override
    protected final float adjustValue(Country country, float value) {
        return (float) (value * GameApp.mapView.getMapData().getEconomy().getPrice(country));
    }

    @Override
    protected final HsbColor[] getColors() {
        return ColorPalette.ECONOMY_COLORS.getColors();
    }

    @Override
    public final LayerType getDataMode() {
        return LayerType.ECONOMY;
    }
}
