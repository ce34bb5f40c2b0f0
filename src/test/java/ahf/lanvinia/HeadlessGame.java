package ahf.lanvinia;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ScenarioList;
import ahf.lanvinia.engine.GameMode;
import app.lanvinia.GameApp;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** The bundled scenario (assets/, written by the build) loaded headless, saving into a throwaway folder. */
public final class HeadlessGame {
	private HeadlessGame() {}

	/** Starts a headless GameApp and loads the bundled scenario with the given player country. */
	public static SavedScenario load(byte region, GameMode mode) {
		return load(region, mode, false);
	}

	/** As above; a custom game is flagged as Custom → Play (GameStartOverlay.newGame) makes it. */
	public static SavedScenario load(byte region, GameMode mode, boolean custom) {
		new HeadlessApplication(new ApplicationAdapter() {});
		GameAssets.rootPath = "assets";
		GameAssets.saveDirectory = ".lanvinia-test";
		GameApp.inBackground = true;
		new GameApp(OfflinePlatform::create).create();
		// ScenarioList fixes its folders when it first loads, maybe in an earlier test of this JVM
		ScenarioList.scenariosDir = GameAssets.storeDir.child("scenarios");
		ScenarioList.tmpDir = GameAssets.saveDir.child("tmp");
		ScenarioList.customDir = GameAssets.saveDir.child("custom");
		ScenarioList.savedScenariosDir = GameAssets.saveDir.child("scenarios");
		SavedScenario scenario = GameAssets.getScenarios().cachedView();
		scenario.setRegion(region);
		if (custom) {
			scenario.setCustom(true);
			scenario.setCustomized(true);
			scenario.setFlagged(true);
		}
		// bounded: JUnit's timeout can't interrupt a join
		GameApp.loadGame(scenario, mode).orTimeout(60, TimeUnit.SECONDS).join();
		return scenario;
	}

	/** Loads and enters as a guest: the loop steps one frame and stops, so the test drives the game. */
	public static SavedScenario enterAsGuest(byte region) throws InterruptedException {
		SavedScenario scenario = load(region, GameMode.GUEST);
		GameApp.enterGame(scenario, GameMode.GUEST);
		// the loop marks itself stopped once it waits in the pause after its frame
		while (!GameApp.engine.isStopped()) Thread.sleep(10);
		return scenario;
	}

	/** Enters the loaded game and pauses its loop: returns once the loop waits in the pause, so no tick runs alongside the test. */
	public static void enterPaused(SavedScenario scenario, GameMode mode) throws InterruptedException {
		GameApp.enterGame(scenario, mode);
		// the loop marks itself stopped only while it waits in the pause
		GameApp.engine.incrementPause();
		for (long end = System.currentTimeMillis() + 5_000; !GameApp.engine.isStopped() && System.currentTimeMillis() < end;) Thread.sleep(5);
	}

	/** A stopped loop ends only after its frame's wait (up to a second); a game entered before that would share the engine with it. */
	public static void awaitStopped() {
		for (long end = System.currentTimeMillis() + 5_000; GameApp.engine.isRunning() && System.currentTimeMillis() < end;) LockSupport.parkNanos(1_000_000);
	}

	public static void unload() {
		GameApp.unloadGame();
		awaitStopped();
		// the scenario is saved on the io thread
		GameAssets.getScenarios().produce().awaitIdle();
		Gdx.files.external(".lanvinia-test").deleteDirectory();
	}
}
