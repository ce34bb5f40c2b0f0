package ahf.lanvinia.engine;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.math.op.BasicOperator;
import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import app.lanvinia.GameApp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The end of a game: the frame's rankings give each country its progress to the scenario's victory rule (by default
 * half the world's GDP), and the frame's defeat check ends the game with the country that reached it, or as the
 * player's bankruptcy when its treasury is empty or gains nothing.
 */
class GameEndTest {
	@BeforeEach
	void enterGame() throws InterruptedException {
		HeadlessGame.enterAsGuest((byte) 0);
	}

	@AfterEach
	void unload() {
		HeadlessGame.unload();
	}

	@Test
	void aCountryThatReachesTheVictoryRuleEndsTheGame() {
		Country rich = GameApp.mapView.countryById((byte) 1);
		Frames.step();
		assertNull(GameApp.engine.getBlackBox().getTarget());
		rich.getEconomy().applyToGdp(100, BasicOperator.MUL);
		Frames.step();
		assertSame(rich, GameApp.engine.getBlackBox().getTarget());
	}

	@Test
	void aPlayerWhoLosesItsLastArmyIsNotBankruptWhileItsTreasuryGrows() {
		Country player = Country.player;
		for (SteerableUnit unit : player.getUnitRegistry().getUnits())
			unit.deactivate();
		Frames.step();
		assertTrue(player.getUnitRegistry().getUnits().isEmpty());
		assertNull(GameApp.engine.getBlackBox().getTarget());
	}

	@Test
	void aPlayerWhoseTreasuryRunsEmptyIsBankrupt() {
		CountryEconomy treasury = Country.player.getEconomy();
		Country bankruptcy = Country.unitedNations;
		// nothing left and nothing saved
		treasury.applyToMoney(0, BasicOperator.SET);
		treasury.setVolatility(0);
		Frames.step();
		assertSame(bankruptcy, GameApp.engine.getBlackBox().getTarget());
	}
}
