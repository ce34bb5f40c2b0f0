package ahf.lanvinia.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ScenarioList;
import ahf.lanvinia.country.Country;
import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** A single-player game records its turns into its save; Replay (LoadDialog) plays them back to the same world. */
class ReplayTest {
	private static Thread replay;

	private static double[] money() {
		Country[] countries = GameApp.mapView.getCountries();
		double[] money = new double[countries.length];
		for (int i = 0; i < money.length; i++) money[i] = countries[i].getEconomy().getMoney();
		return money;
	}

	/** Runs the entered game at a tenth of a second a day while the condition holds (20 s at most); the loop sets speed 1 as it starts. */
	private static void run(java.util.function.BooleanSupplier running) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20_000; running.getAsBoolean() && System.currentTimeMillis() < end;) {
			GameApp.engine.setSpeed(0.1f);
			Thread.sleep(1);
		}
	}

	@Test
	void theRecordedGamePlaysBack() throws Exception {
		SavedScenario played = HeadlessGame.load((byte) 2, GameMode.HOST);
		GameApp.enterGame(played, GameMode.HOST);
		run(() -> GameApp.engine.getTurn() < 12);
		// held after a frame: the turn is read after the hold, as the loop may have gone on
		GameApp.engine.awaitPause();
		double[] recorded = money();
		int turns = GameApp.engine.getTurn();
		GameApp.unloadGame();
		GameAssets.getScenarios().produce().awaitIdle();
		HeadlessGame.awaitStopped();

		// the save as the Load dialog lists it, read back from the save folder
		SavedScenario saved = new ScenarioList().loadFrom(ScenarioList.scenariosDir).first();
		assertEquals(played, saved);
		assertEquals(turns, saved.getTurn());
		saved.setLastRegion(saved.getRegion());
		GameApp.loadGame(saved, GameMode.REPLAY).get(60, TimeUnit.SECONDS);
		// the replay ends after its last frame (headless, it then unloads the game): its world is read as its loop stops
		double[][] replayed = {null};
		Channels.stopSignal.subscribe(() -> replayed[0] = money());
		GameApp.enterGame(saved, GameMode.REPLAY);
		replay = GameApp.engine.thread;
		run(replay::isAlive);
		assertArrayEquals(recorded, replayed[0]);
	}

	@AfterAll
	static void unload() throws InterruptedException {
		// headless, the ended replay unloads the game on its own thread: an unload from here would race it
		if (replay != null) replay.join(5_000);
		HeadlessGame.unload();
	}
}
