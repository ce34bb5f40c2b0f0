/*
 * Loads the bundled world on a headless backend through GameApp.loadGame and compares the result
 * with WorldBuild. The BeforeAll step sets static paths and flags before GameApp is created, waits
 * for the load, then keeps the map's countries for the tests. The first test checks each country's
 * name, land cells, area, territory ids, centre cell and single unit. The second test checks
 * pairwise relations, and checks the allies and rivals that come out after updateLinks. AfterAll
 * unloads the game, waits for the scenario save and deletes the test save directory.
 */
package app.lanvinia.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.OfflinePlatform;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.map.MapView;
import app.lanvinia.GameApp;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The bundled world (written into assets/ by the build) loaded headless through GameApp.loadGame. */
class WorldLoadTest {
	/**
	 * These come in map order, and index i is compared with WorldBuild.countries[i].
	 */
	static Country[] countries;

	@BeforeAll
	static void load() {
		new HeadlessApplication(new ApplicationAdapter() {});
		// The paths and the background flag are set before GameApp is created.
		GameAssets.rootPath = "assets";
		GameAssets.saveDirectory = ".lanvinia-test-world";
		GameApp.inBackground = true;
		new GameApp(OfflinePlatform::create).create();
		WorldBuild.list(new FileHandle("assets/Data/countries.txt"));
		// join blocks until the world has finished loading.
		GameApp.loadGame(GameAssets.getScenarios().cachedView(), GameMode.GUEST).join();
		countries = GameApp.mapView.getCountries();
	}

	@Test
	void eachCountryHoldsItsLand() {
		assertEquals(WorldBuild.countries.length, countries.length);
		for (int i = 0; i < countries.length; i++) {
			final WorldBuild.Nation nation = WorldBuild.countries[i];
			final Country country = countries[i];
			assertEquals(nation.name(), country.getName());
			assertTrue(country.isActive());
			assertEquals(nation.cells(), country.getLayers().size());
			// a cell near the equator has an area of almost 1
			assertEquals(nation.cells(), country.getLayers().getValue(), nation.cells() * 0.01f);
			for (IntSet.IntSetIterator cells = country.getLayers().getSelected().iterator(); cells.hasNext;) {
				final int cell = cells.next();
				// Every selected cell must carry the country's index as its territory id.
				assertEquals(country.getIndex(), GameApp.mapView.getTerritoryId(MapView.unpackX(cell), MapView.unpackY(cell)));
			}
			// The cell under the country's centre must belong to that country.
			assertSame(country, GameApp.mapView.countryAtCell((int) country.getCenter().x, (int) country.getCenter().y));
			assertEquals(1, country.getUnitRegistry().getUnits().size());
		}
	}

	@Test
	void relationsMakeAlliesAndRivals() {
		// Only pairs with j below i are checked, so each unordered pair is checked once.
		for (int i = 1; i < countries.length; i++)
			for (int j = 0; j < i; j++)
				assertEquals(WorldBuild.relation(i, j), GameApp.relations.getRelation(countries[i], countries[j]));
		// what enterGame does for a new game
		GameApp.relations.updateLinks();
		for (String entry : WorldBuild.RELATIONS) {
			final String[] pair = entry.split(" ");
			final Country a = country(pair[0]), b = country(pair[1]);
			// Each entry reads "A B value". Above 75 makes allies and below 25 makes rivals, so 80
			// gives allies and 50 gives neither.
			final float relation = Float.parseFloat(pair[2]);
			assertEquals(relation > 75, a.getAllies().contains(b));
			assertEquals(relation < 25, a.getRivals().contains(b));
		}
	}

	static Country country(String name) {
		for (Country country : countries)
			if (country.getName().equals(name)) return country;
		// The error names the country that was not found.
		throw new AssertionError(name);
	}

	@AfterAll
	static void unload() {
		GameApp.unloadGame();
		// the scenario is saved on the io thread
		GameAssets.getScenarios().produce().awaitIdle();
		// Removes the save directory that load pointed at external storage.
		Gdx.files.external(".lanvinia-test-world").deleteDirectory();
	}
}
