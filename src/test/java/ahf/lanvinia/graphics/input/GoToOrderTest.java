package ahf.lanvinia.graphics.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.ai.task.LocationTask;
import ahf.lanvinia.ai.task.TaskGroup;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.country.Country;
import app.lanvinia.GameApp;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The squad table's selection fills a go-to order; carrying it out gives the selected units their
 * task. Loads the bundled scenario headless (as engine/HeadlessGameTest), so the pathfinder has a map.
 */
class GoToOrderTest {
	@BeforeAll
	static void loadGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}

	@Test
	void selectedUnitsGetTheGoToTask() {
		Country player = Country.player;
		SteerableUnit first = spawn(player), second = spawn(player), idle = spawn(player);
		// Headless, as MapView builds it: the tools register with the squad commands.
		CommandController commands = new CommandController();
		// Stands in for SquadTable: the checked squads go into the order.
		OrderRecorder selection = new OrderRecorder() {
			@Override
			public void fillSquadOrders(UnitOrder order) {
				order.setUnits(Array.with(first, second));
			}
		};
		UnitOrder order = selection.newRecord();
		order.position = player.getCenter().cpy();

		commands.goTo.execute(player.getIndex(), order);
		first.clearBehaviors();
		second.clearBehaviors();
		idle.clearBehaviors();

		// Two units: each gets the move plus the merge with the other, grouped.
		assertInstanceOf(TaskGroup.class, first.getBehavior());
		assertInstanceOf(TaskGroup.class, second.getBehavior());
		assertSame(ahf.lanvinia.ai.task.UnitTask.NO_OP, idle.getBehavior());

		UnitOrder single = new UnitOrder(idle);
		single.position = new Vector2(order.position).add(1, 1);
		commands.goTo.execute(player.getIndex(), single);
		idle.clearBehaviors();
		assertEquals(single.position, ((LocationTask) idle.getBehavior()).getDestination());
	}

	private static SteerableUnit spawn(Country owner) {
		UnitStack stack = new UnitStack(ArmyRole.CONTROLLABLE, owner);
		stack.addUnits(ArmyRole.CONTROLLABLE, ArmyRole.CONTROLLABLE.size());
		return GameApp.unitWorld.spawnAt(new Army(stack), owner.getCenter());
	}
}
