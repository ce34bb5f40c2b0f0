/*
 * Enters a paused host game from scenario 0 and finds two things: the player culture's area of
 * effect with the nuclear effect, and the last research node in that effect's research area. It
 * then checks a TechIconButton for the effect. At first, updateProgress returns the strike's
 * positive shortage and the card is inactive. Once research points are set to the node's cost to
 * level 1 and the research tool applies that level, updateProgress returns 0 and the card is
 * active.
 */
package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.ArmyMoveType;
import ahf.lanvinia.tech.Research;
import lanvinia.dispatch.Dispatcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The research window's cards (the window itself needs the map's input, which a headless game has not). */
class ResearchCardTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		SavedScenario scenario = HeadlessGame.load((byte) 0, GameMode.HOST);
		HeadlessGame.enterPaused(scenario, GameMode.HOST);
		HeadlessSkin.loadWithStage();
	}

	@Test
	void aPolicyCardShowsTheResearchItsBranchStillMissesUntilItIsSpent() {
		Country player = Country.player;
		AreaOfEffect strike = null;
		for (AreaOfEffect a : AreaOfEffect.forCategory(player.getCulture()))
			if (a.getEffect() == ArmyMoveType.NUCLEAR) strike = a;
		Research training = null;
		for (Research r : player.getTechTree().getNodes())
			if (r.getTech().getBranch() == strike.getResearchArea()) training = r;
		TechIconButton card = new TechIconButton(strike);
		// the refusal text of the policy's row reads this amount
		float missing = card.updateProgress();
		assertEquals(strike.shortage(player), missing);
		assertTrue(missing > 0);
		assertFalse(card.active);

		// Setting research to exactly the cost to level 1 is what lets the research tool's apply
		// buy that level.
		player.getEconomy().applyToResearch(training.costTo(1), BasicOperator.SET);
		Dispatcher.researchTool.apply(training, 1);
		assertEquals(0, card.updateProgress());
		assertTrue(card.active);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
