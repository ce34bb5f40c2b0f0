/*
 * A behaviour-tree leaf that resets a country's growth rate, trend and volatility each time it
 * runs. It derives them from the income ratio and the personality scale factors, then logs them
 * when a context is set. It always succeeds.
 */
package ahf.lanvinia.ai.develop;

import app.lanvinia.GameApp;
import app.lanvinia.GeometryUtils;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.goals.ContextLeafTask;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import app.gdx.ui.NumericLabel;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;
import com.badlogic.gdx.math.MathUtils;

public final strictfp class FundingTask extends ContextLeafTask<GeometryUtils> {

	@Override
	public final Status execute() {
		Country country = getObject().context;
		CountryEconomy economy = country.getEconomy();
		// -- SANITIZED OUTCOME --
		double balance = 0.7f - economy.getIncomeRatio();
		// For example, an income ratio of 0.5 gives 0.2, and any ratio of 0.7 or more gives 0. The
		// later +0.1 and pad adjustments come after the clamp, so the final balance can leave this
		// range.
		balance = MathUtils.clamp(balance, 0.0, 0.7f);
		// -- FUNDING PERSONALITY --
		float economicFocus = Personality.ECONOMIC_DEVELOPMENT.getScaleFactor(country);
		// Social and research funding share whatever is left after the economic focus; for
		// example, a focus of 0.6 leaves them scaled by 0.4.
		float socialFunding = Personality.SOCIAL_DEVELOPMENT.getScaleFactor(country) * (1f - economicFocus);
		float researchFunding = getObject().enabled ? Personality.RESEARCH_DEVELOPMENT.getScaleFactor(country) * (1f - economicFocus) : 0;
		// -- DYNAMIC BURST --
		if (getObject().enabled == false)
			balance += 0.1;
		// -- THRIFTY PERSONALITY --
		float thrifty = Personality.THRIFTY.getScaleFactor(country);
		float savingFunding = thrifty * (1f - economicFocus);
		// -- MINIMUM MONEY BUFFER --
		if (country.getEconomy().getMoney() < (1E07 * GameApp.rankings.getGdpRatio())) {
			// Below the money buffer, 0.15 - 0.1 * thrifty moves from balance into savings; a
			// thrifty factor of 1 moves 0.05.
			float pad = 0.15f - 0.1f * thrifty;
			savingFunding += pad;
			balance -= pad;
		}
		// -- NORMALIZED FUNDING --
		economy.setGrowthRate(0.1 + 0.2 * socialFunding * balance);
		economy.setTrend(0.1 + 0.1 * researchFunding * balance);
		economy.setVolatility(0.1 + 0.15 * savingFunding * balance);
		// -- OPTIONAL LOG --
		if (context != null) {
			context.log("Social funding: " + NumericLabel.formatPercent(economy.getGrowthRate()));
			context.log("Research funding: " + NumericLabel.formatPercent(economy.getTrend()));
			context.log("Savings funding: " + NumericLabel.formatPercent(economy.getVolatility()));
		}
		return Status.SUCCEEDED;
	}

	/**
	 * Returns the target unchanged because this task keeps no fields of its own to copy.
	 */
	@Override
	protected final Task<GeometryUtils> copyTo(Task<GeometryUtils> task) {
		return task;
	}
}
