package ahf.lanvinia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.OfflinePlatform;
import ahf.lanvinia.graphics.palette.UiColor;
import app.lanvinia.GameApp;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Saves and preferences written under the user's save folder and read back. */
class PersistenceTest {
	@BeforeAll
	static void paths() {
		new HeadlessApplication(new ApplicationAdapter() {});
		GameApp.platform = OfflinePlatform.create();
		GameAssets.saveDirectory = ".lanvinia-test-saves";
		// a folder left by an aborted run would list its saves first
		Gdx.files.external(".lanvinia-test-saves").deleteDirectory();
		GameAssets.initPaths();
		// ScenarioList fixes its folders when it first loads, maybe in an earlier test of this JVM
		ScenarioList.scenariosDir = GameAssets.storeDir.child("scenarios");
		ScenarioList.tmpDir = GameAssets.saveDir.child("tmp");
	}

	@Test
	void aSavedScenarioIsListedAndLoadsBackEqual() throws InterruptedException {
		ScenarioList list = new ScenarioList();
		SavedScenario saved = list.cachedView();
		saved.setRegion((byte) 2);
		// a save may not claim more turns than milliseconds since its creation
		Thread.sleep(10);
		saved.setTurnAndSave(7);
		saved.close();
		assertTrue(list.contains(saved));

		SavedScenario loaded = new ScenarioList().loadFrom(ScenarioList.scenariosDir).first();
		assertEquals(saved, loaded);
		assertEquals(7, loaded.getTurn());
		assertEquals(2, loaded.getRegion());
		assertEquals(saved.getRules().getClass(), loaded.getRules().getClass());
	}

	@Test
	void settingsAreSavedAndReadBack() {
		FileHandle file = GameAssets.storeDir.child("prefs.data");
		UiSkinSettings settings = new UiSkinSettings(null);
		settings.setLanguage(Language.German);
		settings.setFontScale(1.5f);
		settings.setPlayerColor(Color.CYAN);
		settings.setMuted(true);
		settings.markShown();
		// the options' map tab writes its colours into the same settings
		UiColor.HOVER_COLOR.setColor(Color.CYAN);
		UiColor.HOVER_COLOR.save(settings);
		settings.save(file);

		UiSkinSettings read = new UiSkinSettings(null, file);
		assertEquals(Language.German, read.getLanguage());
		assertEquals(1.5f, read.getFontScale());
		assertEquals(Color.CYAN, read.getPlayerColor());
		assertTrue(read.isMuted());
		assertFalse(read.shouldShowWelcome());
		UiColor.HOVER_COLOR.setColor(Color.RED);
		UiColor.HOVER_COLOR.load(read);
		assertEquals(Color.CYAN, new Color(UiColor.HOVER_COLOR.getColor()));
		UiColor.HOVER_COLOR.load(new UiSkinSettings(null));
	}

	@AfterAll
	static void clean() {
		Gdx.files.external(".lanvinia-test-saves").deleteDirectory();
	}
}
