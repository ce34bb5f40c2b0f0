package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.engine.Engine;
import ahf.lanvinia.engine.GameMode;
import app.lanvinia.GameApp;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Time in a running game: a pause halts the calendar, a resume runs it again, and the speed slider's right end runs it fastest. */
class SpeedSliderTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		SavedScenario scenario = HeadlessGame.load((byte) 0, GameMode.HOST);
		HeadlessGame.enterPaused(scenario, GameMode.HOST);
		HeadlessSkin.loadWithStage();
	}

	/** The calendar's time in days. */
	private static long day() {
		return GameApp.engine.getCalendar().getTimeInMillis() / 86_400_000L;
	}

	@Test
	void aPauseHaltsTheCalendarAndTheSliderSpeedsItUp() throws InterruptedException {
		SpeedSlider slider = new SpeedSlider();
		long paused = day();
		// longer than a tick at speed 1
		Thread.sleep(1100);
		assertEquals(paused, day());

		GameApp.engine.decrementPause();
		// the right end is the fastest speed: the shortest time a tick
		slider.setValue(slider.getMaxValue());
		for (int i = 0; i < 40 && GameApp.engine.getProgress() != Engine.minSpeed(); i++) Thread.sleep(50);
		assertEquals(Engine.minSpeed(), GameApp.engine.getProgress(), 1e-6f);
		long start = day();
		Thread.sleep(600);
		assertTrue(day() - start >= 10, "days in 0.6 s: " + (day() - start));
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
