package ahf.lanvinia.graphics.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import ahf.gdx.core.HsbColor;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.core.DisplayScaling;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.map.MapView;
import app.lanvinia.GameApp;
import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.graphics.Color;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A map mode colours each country by its value along the legend, whose ends read the lowest and highest value. */
class MapModeLegendTest {

	@BeforeAll
	static void load() throws ReflectiveOperationException {
		HeadlessGame.load((byte) 0, GameMode.HOST);
		HeadlessSkin.load();
		GameStage.displayScaling = new DisplayScaling();
		GameStage.getInstance();
		// The country sprites are built on the GL thread, which a headless game never starts.
		var field = MapView.class.getDeclaredField("labelRenderer");
		field.setAccessible(true);
		field.set(GameApp.mapView, new MapState(GameApp.mapView));
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}

	@Test
	void gdpPerCapitaModeColoursCountriesAlongItsLegend() {
		MapView map = GameApp.mapView;
		map.setSelectedId((byte) -1);
		MapOverlay mode = MapLayer.MAP_GDP_PER_CAPITA.getOverlay();
		map.setOverlay(mode);

		Country[] byValue = Arrays.stream(map.getCountries()).filter(Country::isActive)
				.sorted(Comparator.comparingDouble(c -> c.getEconomy().getGdpPerCapita())).toArray(Country[]::new);
		Country poorest = byValue[0], middle = byValue[1], richest = byValue[byValue.length - 1];
		double low = poorest.getEconomy().getGdpPerCapita(), high = richest.getEconomy().getGdpPerCapita();

		// The legend's left and right labels.
		assertEquals(low, mode.getValueAt(0f), low * 1e-3);
		assertEquals(high, mode.getValueAt(1f), high * 1e-3);

		// The ends of the legend's colour strip colour the lowest and the highest country.
		HsbColor[] strip = mode.getColors();
		assertColor(new HsbColor().setHSB(strip[0]).HSBtoRGB(), fillOf(poorest));
		assertColor(new HsbColor().setHSB(strip[strip.length - 1]).HSBtoRGB(), fillOf(richest));
		// A country in between takes the colour its own value has on the strip.
		Color between = fillOf(middle);
		assertColor(mode.fillColorFor((float) middle.getEconomy().getGdpPerCapita()), between);
		assertNotEquals(fillOf(poorest).toIntBits(), between.toIntBits());
		assertNotEquals(fillOf(richest).toIntBits(), between.toIntBits());
	}

	@Test
	void populationGrowthModeOrdersCountriesByTheirGrowth() {
		MapOverlay mode = MapLayer.MAP_POPULATION_GROWTH.getOverlay();
		GameApp.mapView.setOverlay(mode);

		Country[] byGrowth = Arrays.stream(GameApp.mapView.getCountries()).filter(Country::isActive)
				.sorted(Comparator.comparingDouble(c -> c.getEconomy().getPopGrowthPercent())).toArray(Country[]::new);
		Country slowest = byGrowth[0], fastest = byGrowth[byGrowth.length - 1];

		// The legend reads percent a year, from the slowest growing country to the fastest.
		assertEquals(slowest.getEconomy().getPopGrowthPercent(), mode.getValueAt(0f), 1e-4);
		assertEquals(fastest.getEconomy().getPopGrowthPercent(), mode.getValueAt(1f), 1e-4);
	}

	private static Color fillOf(Country country) {
		return GameApp.mapView.getLabelRenderer().spriteFor(country).getFillColor();
	}

	private static void assertColor(Color expected, Color actual) {
		assertEquals(expected.r, actual.r, 1e-3, "red");
		assertEquals(expected.g, actual.g, 1e-3, "green");
		assertEquals(expected.b, actual.b, 1e-3, "blue");
	}
}
