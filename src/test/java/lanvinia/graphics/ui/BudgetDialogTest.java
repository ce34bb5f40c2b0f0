/*
 * Loads scenario 0 for hosting once for all tests and enters it paused, then checks three things.
 * The budget dialog's three sliders change the economy's growth rate, trend and volatility only
 * when the button is clicked. Packing the dialog gives the expense grid its preferred height. A
 * tick with funding raises research, money and population growth above a tick with no funding. The
 * tests share the player's economy, so each one sets the values it checks.
 */
package lanvinia.graphics.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.lanvinia.HeadlessGame;
import ahf.lanvinia.app.HeadlessSkin;
import ahf.gdx.core.UiUtil;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import ahf.lanvinia.engine.GameMode;
import app.gdx.ui.TextLabelButton;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The budget dialog: Apply hands the sliders' split to the player's country, whose ticks follow it. */
class BudgetDialogTest {

	@BeforeAll
	static void enterGame() throws InterruptedException {
		SavedScenario scenario = HeadlessGame.load((byte) 0, GameMode.HOST);
		HeadlessGame.enterPaused(scenario, GameMode.HOST);
		HeadlessSkin.loadWithStage();
	}

	@Test
	void applyingTheBudgetSendsTheNewSplitToTheCountry() {
		CountryEconomy economy = Country.player.getEconomy();
		BudgetDialog dialog = new BudgetDialog();
		dialog.presenter.computeConsumption();
		// Each target is picked away from the current share, so the preview check cannot pass by
		// chance: a growth rate of 0.25 (above 0.2) gets 0.1, and one of 0.15 gets 0.3.
		float social = economy.getGrowthRate() > 0.2 ? 0.1f : 0.3f;
		float research = economy.getTrend() > 0.1 ? 0.05f : 0.15f;
		float liquidity = economy.getVolatility() > 0.2 ? 0.1f : 0.3f;
		dialog.socialSlider.setValue(social);
		dialog.researchSlider.setValue(research);
		dialog.liquiditySlider.setValue(liquidity);
		// Moving the sliders only previews the split.
		assertNotEquals(social, economy.getGrowthRate(), 1e-4);

		TextLabelButton apply = null;
		// Any TextLabelButton in the button bar is taken as Apply, and the last one found wins, so
		// Apply must stay the last such button; if there is none, apply stays null when it is
		// clicked.
		for (Actor actor : dialog.getButtonBar().getChildren()) {
			if (actor instanceof TextLabelButton) apply = (TextLabelButton) actor;
		}
		UiUtil.click(apply);

		assertEquals(social, economy.getGrowthRate(), 1e-4);
		assertEquals(research, economy.getTrend(), 1e-4);
		assertEquals(liquidity, economy.getVolatility(), 1e-4);
	}

	@Test
	void thePackedDialogGivesItsGridsTheirHeight() {
		// A grid's slot backgrounds pad its cells; the window is packed before the grid validates.
		BudgetDialog dialog = new BudgetDialog();
		// Packing sizes the window to its preferred size, and the check allows half a pixel
		// between the expense grid's actual height and its preferred height.
		dialog.pack();
		assertEquals(dialog.expenseTable.getPrefHeight(), dialog.expenseTable.getHeight(), 0.5f);
	}

	@Test
	void eachTickTheSpendingDrivesPopulationResearchAndMoney() {
		Country country = Country.player;
		CountryEconomy economy = country.getEconomy();
		// All three shares at zero make the unfunded baseline tick.
		economy.setGrowthRate(0);
		economy.setTrend(0);
		economy.setVolatility(0);
		double research = economy.getResearch(), money = economy.getMoney(), gdp = economy.getGdp();
		double population = economy.getPopulation();
		country.tick();
		// No research funding and no liquidity fund: neither accumulates.
		assertEquals(research, economy.getResearch(), 0);
		assertEquals(money, economy.getMoney(), 0);
		// GDP still changes with nothing spent, which shows that the tick did run.
		assertNotEquals(gdp, economy.getGdp());
		// This is the population growth factor of the unfunded tick; for example, 1000 to 1010
		// gives 1.01, and the funded tick must beat it.
		double unfunded = economy.getPopulation() / population;

		economy.setGrowthRate(0.4);
		economy.setTrend(0.2);
		economy.setVolatility(0.4);
		// Population is read again after the first tick, so that the next ratio covers only the
		// second tick.
		population = economy.getPopulation();
		country.tick();
		// Research and money still hold their values from before the first tick, which the first
		// tick left unchanged, so the originals serve as the baseline.
		assertTrue(economy.getResearch() > research);
		assertTrue(economy.getMoney() > money);
		assertTrue(economy.getPopulation() / population > unfunded);
	}

	@AfterAll
	static void unload() {
		HeadlessGame.unload();
	}
}
