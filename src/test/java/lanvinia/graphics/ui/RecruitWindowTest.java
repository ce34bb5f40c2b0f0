package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.core.UiUtil;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The recruit window: Recruit queues the chosen battalion for the player's country. */
class RecruitWindowTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		SavedScenario scenario = HeadlessGame.load((byte) 0, GameMode.HOST);
		HeadlessGame.enterPaused(scenario, GameMode.HOST);
		HeadlessSkin.loadWithStage();
	}

	@Test
	void recruitQueuesTheBattalionAndTheButtonStaysInTheWindow() {
		RecruitWindow window = new RecruitWindow();
		window.runDeferred();
		int queued = Country.player.getArmies().getQueue().size();
		UiUtil.click(window.recruitButton);
		assertEquals(queued + 1, Country.player.getArmies().getQueue().size());
		assertTrue(window.recruitButton.isDescendantOf(window));
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
