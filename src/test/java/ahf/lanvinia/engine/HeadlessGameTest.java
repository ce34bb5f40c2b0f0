/*
 * Enters the bundled region-0 scenario once for the whole class and copies the turn and calendar
 * time right after entering, so a test reads the state that entering left. The first test compares
 * those copies with the scenario's creation date plus one day. The second runs a finished match
 * through the win record and the profile's save and load. Both tests share the static scenario,
 * and the game is unloaded after all tests.
 */
package ahf.lanvinia.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import app.lanvinia.GameApp;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A game loaded headless from the bundled data, entered as a guest: the loop steps one frame and waits. */
class HeadlessGameTest {
	private static SavedScenario scenario;
	private static int stepTurn;
	private static Date stepDate;

	@BeforeAll
	static void enterGame() throws InterruptedException {
		scenario = HeadlessGame.enterAsGuest((byte) 0);
		// Both values are copied in the setup: the int by value, and the Date from
		// Calendar.getTime as a new object.
		stepTurn = GameApp.engine.getTurn();
		stepDate = GameApp.engine.getCalendar().getTime();
	}

	@Test
	void aGameDayAdvancesTheCalendar() {
		// The expected time uses the engine calendar's own time zone, so adding one DATE to the
		// creation instant matches the engine's step of one day.
		Calendar expected = Calendar.getInstance(GameApp.engine.getCalendar().getTimeZone());
		expected.setTime(scenario.getCreated());
		expected.add(Calendar.DATE, 1);
		assertEquals(1, stepTurn);
		assertEquals(expected.getTime(), stepDate);
	}

	@Test
	void theProfileKeepsTheBestWin() {
		Country winner = Country.player;
		int slot = winner.getArrayIndex();
		// Marked customized and set to turn 300 before setMatch, so the win that is recorded
		// carries 300 turns, and recordWin returns a positive value for it.
		scenario.setCustomized(true);
		scenario.setTurn(300);
		GameApp.engine.setMatch(scenario);
		assertTrue(GameApp.settings.recordWin(winner) > 0);
		// A later win in 500 turns is slower, so recordWin returns -1 and the slot keeps 300.
		scenario.setTurn(500);
		GameApp.engine.setMatch(scenario);
		assertEquals(-1, GameApp.settings.recordWin(winner));
		assertEquals(300, GameApp.settings.bestWins[slot]);
		int score = GameApp.settings.score;
		assertTrue(score > 0);
		GameApp.settings.addInfluence(12.5f);
		GameApp.settings.save();
		// The in-memory values are cleared before load, so the checks below can only pass on
		// values read back from the saved profile.
		GameApp.settings.bestWins = null;
		GameApp.settings.score = 0;
		GameApp.settings.influence.set(0);
		GameApp.settings.load();
		assertEquals(300, GameApp.settings.bestWins[slot]);
		assertEquals(score, GameApp.settings.score);
		assertEquals(12.5f, GameApp.settings.influence.get());
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
