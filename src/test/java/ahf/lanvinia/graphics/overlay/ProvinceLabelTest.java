package ahf.lanvinia.graphics.overlay;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.conquest.ConquestSnapshot;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.WorldMap;
import ahf.lanvinia.map.ZoomController;
import app.lanvinia.GameApp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A country's label over tiles another country took is tried again smaller, inside its own box, and dropped once too small. */
class ProvinceLabelTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
		// a label keeps one line per skin font
		HeadlessSkin.load();
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}

	@Test
	void aLabelOverConqueredTilesIsDropped() {
		Country owner = null, enemy = null;
		for (Country country : GameApp.mapView.getCountryIterable()) {
			if (owner == null || country.getLayers().getSelected().size > owner.getLayers().getSelected().size) owner = country;
		}
		for (Country country : GameApp.mapView.getCountryIterable()) {
			if (country != owner && enemy == null) enemy = country;
		}
		ProvinceLabel label = new LabelPlacer(owner, owner.getLayers().getLayer(ZoomController.minZoom).getCells(), null)
				.getLabelsByShape().values().next();
		WorldMap map = GameApp.mapView.getMapData();
		ConquestSnapshot front = GameApp.unitWorld.getConquestManager().getManager().createConquest(enemy, owner);
		for (int x = (int) label.bounds.getMinX(); x <= label.bounds.getMaxX(); x++) {
			for (int y = (int) label.bounds.getMinY(); y <= label.bounds.getMaxY(); y++) {
				if (map.getFlag(x, y) == owner.getIndex()) front.conquerTile(x, y, null);
			}
		}
		// a dropped label draws nothing, so it needs no batch
		label.draw(null);
		assertTrue(label.bounds.isEmpty());
	}
}
