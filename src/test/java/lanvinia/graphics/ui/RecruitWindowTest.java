/*
 * Enters a paused host game from scenario 0 and checks three behaviours. A click on Recruit adds
 * exactly one entry to the player's recruitment queue, and the button stays inside the window.
 * With the aircraft unit buttons checked, the exchange table stays hidden until a military
 * research node is bought, and then the window's switch stack shows it. A UnitButton that is
 * selected, deselected and selected again still ends with two children in its first child group.
 */
package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.core.UiUtil;
import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitCategory;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.tech.Branch;
import ahf.lanvinia.tech.Research;
import app.gdx.ui.SwitchStack;
import lanvinia.dispatch.Dispatcher;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The recruit window: Recruit queues the chosen battalion for the player's country; a unit's tab opens once its research is bought. */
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
		int queued = Country.player.getRecruitment().getQueue().size();
		UiUtil.click(window.recruitButton);
		// The count is compared with the size read just before the click, so entries that earlier
		// tests left in the queue do not matter.
		assertEquals(queued + 1, Country.player.getRecruitment().getQueue().size());
		assertTrue(window.recruitButton.isDescendantOf(window));
	}

	@Test
	void theAircraftTabOpensOnceTheResearchAircraftNeedIsBought() throws InterruptedException {
		RecruitWindow window = new RecruitWindow();
		// The array works as a queue: each group's children are appended while i walks the array,
		// so the loop visits every descendant breadth-first without recursion.
		Array<Actor> actors = new Array<>(window.getChildren().toArray());
		for (int i = 0; i < actors.size; i++) {
			Actor actor = actors.get(i);
			if (actor instanceof Group) actors.addAll(((Group) actor).getChildren());
			// Every aircraft unit button is checked, not just the first one.
			if (actor instanceof UnitButton && ((UnitButton) actor).getUnit().getAttributes().isFlagSet(UnitCategory.AIRCRAFT))
				((UnitButton) actor).setChecked(true);
		}
		SwitchStack content = (SwitchStack) window.exchangeTable.getParent();
		// Before the research is bought, the switch stack shows some other child.
		assertNotSame(window.exchangeTable, content.getCurrent());

		Research training = null;
		// The last node in the military branch is taken; research points are set to its cost to
		// level 1, and then the research tool buys level 1.
		for (Research r : Country.player.getTechTree().getNodes())
			if (r.getTech().getBranch() == Branch.MILITARY) training = r;
		Country.player.getEconomy().applyToResearch(training.costTo(1), BasicOperator.SET);
		Dispatcher.researchTool.apply(training, 1);
		// the window refreshes on the render thread
		for (long end = System.currentTimeMillis() + 5_000; content.getCurrent() != window.exchangeTable && System.currentTimeMillis() < end;) Thread.sleep(10);
		assertSame(window.exchangeTable, content.getCurrent());
	}

	@Test
	void aUnitLockedAgainWhileItsLockFadesOutKeepsItsLock() {
		// This button is for the first unit of the controllable role; its first child is the group
		// whose children the final check counts.
		UnitButton button = new UnitButton(ArmyRole.CONTROLLABLE.unitAt(0));
		Group stack = (Group) button.getChildren().first();
		button.setSelected(true);
		button.act(1);
		button.setSelected(false);
		button.setSelected(true);
		// Three more one-second acts let any action started by the deselect finish before the
		// children are counted.
		for (int i = 0; i < 3; i++) button.act(1);
		assertEquals(2, stack.getChildren().size);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
