/*
 * Shades countries by population. valueOf reads each country's population value from the map data,
 * and adjustValue multiplies it by that country's population price: a value of 2 at a price of 1.5
 * gives 3. Colors come from the population palette, and the data mode is POPULATION.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.lanvinia.map.LayerType;
import ahf.gdx.core.HsbColor;

final class PopulationShading extends ShaderValueOverlay {
    @Override
    public final float valueOf(final Country element) {
        return (float) GameApp.mapView.getMapData().getPopulation().getValue(element);
    }

    @Override
    protected final float adjustValue(final Country element, final float value) {
        return (float) (value * GameApp.mapView.getMapData().getPopulation().getPrice(element));
    }

    @Override protected final HsbColor[] getColors() { return ColorPalette.POPULATION_COLORS.getColors(); }

    @Override
    public final LayerType getDataMode() {
        return LayerType.POPULATION;
    }
}
