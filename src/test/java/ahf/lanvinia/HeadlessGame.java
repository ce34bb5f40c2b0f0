package ahf.lanvinia;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ScenarioList;
import ahf.lanvinia.engine.GameMode;
import app.lanvinia.GameApp;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** The bundled scenario (assets/, written by the build) loaded headless, saving into a throwaway folder. */
public final class HeadlessGame {
	private HeadlessGame() {}

	/** Starts a headless GameApp and loads the bundled scenario with the given player country. */
	public static SavedScenario load(byte region, GameMode mode) {
		new HeadlessApplication(new ApplicationAdapter() {});
		GameAssets.rootPath = "assets";
		GameAssets.saveDirectory = ".lanvinia-test";
		GameApp.inBackground = true;
		new GameApp(OfflinePlatform::create).create();
		// ScenarioList fixes its folders when it first loads, maybe in an earlier test of this JVM
		ScenarioList.scenariosDir = GameAssets.storeDir.child("scenarios");
		ScenarioList.tmpDir = GameAssets.saveDir.child("tmp");
		SavedScenario scenario = GameAssets.getScenarios().cachedView();
		scenario.setRegion(region);
		GameApp.loadGame(scenario, mode).join();
		return scenario;
	}

	/** Loads and enters as a guest: the loop steps one frame and stops, so the test drives the game. */
	public static SavedScenario enterAsGuest(byte region) throws InterruptedException {
		SavedScenario scenario = load(region, GameMode.GUEST);
		GameApp.enterGame(scenario, GameMode.GUEST);
		while (!GameApp.eventBus.isStopped()) Thread.sleep(10);
		return scenario;
	}

	public static void unload() {
		GameApp.unloadGame();
		// the scenario is saved on the io thread
		GameAssets.getScenarios().produce().awaitIdle();
		Gdx.files.external(".lanvinia-test").deleteDirectory();
	}
}
