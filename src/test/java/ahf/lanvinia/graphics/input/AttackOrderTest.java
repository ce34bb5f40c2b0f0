/*
 * Enters the bundled region-0 scenario once and works with the player's first unit. The first test
 * builds a UnitOrder aimed at the country at array position 3. It hands the attack command's
 * action to the unit as its pending behavior and runs three unit-world updates. The second test
 * runs a point query after a proximity query.
 */
package ahf.lanvinia.graphics.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.ai.task.TaskType;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import app.lanvinia.GameApp;

import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player's attack order is an attack from the order on (unit icon, tutorial step CONQUESTS1), not a go-to; the unit under the pointer is there to be its target. */
class AttackOrderTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}

	@Test
	void aUnitMarchingOnAnAttackedCountryReportsAnAttack() {
		SteerableUnit unit = Country.player.getUnitRegistry().getUnits().first();
		Country enemy = GameApp.mapView.getCountries()[3];
		UnitOrder order = new UnitOrder(unit);
		order.territory = enemy;
		// cpy keeps the order's position separate from the country's center vector, which the
		// distance check below reads.
		order.position = enemy.getCenter().cpy();
		unit.setPendingBehavior(new CommandController().attack.createAction(order));
		// After only three updates the unit is still more than 10 units from the center when its
		// behavior is read.
		for (int i = 0; i < 3; i++) GameApp.unitWorld.update();

		assertTrue(unit.getPositionVector().dst(enemy.getCenter()) > 10, "still on its way");
		assertEquals(TaskType.ATTACK, unit.getBehavior().getType());
	}

	@Test
	void theUnitUnderThePointerIsFoundAfterTheEngagementQueryLeftItOut() {
		SteerableUnit unit = Country.player.getUnitRegistry().getUnits().first();
		Vector2 at = unit.getPositionVector().cpy();
		// The result is ignored. The call only puts the unit world in the state a proximity query
		// leaves before queryAt runs.
		GameApp.unitWorld.queryNear(unit, SteerableUnit.getCombatDistance());
		boolean found = false;
		// The query uses radius 0 at the unit's own position. found becomes true if any returned
		// unit is this same unit.
		for (SteerableUnit near : GameApp.unitWorld.queryAt(at.x, at.y, 0)) found |= near == unit;
		assertTrue(found);
	}
}
