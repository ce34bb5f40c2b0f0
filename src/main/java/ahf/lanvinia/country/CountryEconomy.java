/*
 * Simulates one nation's economy tick by tick. update() first refreshes the nation's trade share
 * and exchange rate from the other nations' relations and GDP shares. It then calls recalculate(),
 * which derives total production, unit consumption, the population and GDP drifts and the per-tick
 * growth rates. update() applies those rates to population, GDP, research and money. World totals
 * are read from GameApp.rankings, so drifts and ratios reflect whatever those rankings last
 * computed.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.map.WorldMap;
import ahf.lanvinia.tech.Attribute;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;
import ahf.gdx.math.op.DoubleBinaryOp;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import java.io.IOException;

public strictfp class CountryEconomy
{
	/**
	 * One probe shared by every economy instance; computeConsumption re-centres it on each unit
	 * before measuring.
	 */
	private static final ProbePoints probe = new ProbePoints();
	private final Country nation;

	/**
	 * A negative value means market standing has not been computed yet. update() computes it when
	 * negative, and getExchangeFactor and getTradeShareOrOne return 1 until then.
	 */
	private double tradeShare = -1;
	/**
	 * Holds 1 until update() first replaces it with the relation-weighted sum of GDP shares.
	 */
	private double dominance = 1.f;
	/**
	 * Kept in [0.01, 1] by update(); it is only read through getExchangeFactor once tradeShare is
	 * non-negative.
	 */
	private double exchangeRate;
	/**
	 * Set by recalculate() as GDP times the exchange factor; the income, flow, money and research
	 * figures all scale with it or divide by it.
	 */
	private double totalProduction;

	private double gdp;
	private double population;
	private double money;
	private double research;
	/**
	 * Growth rate, trend and volatility are the only derived values that are saved and copied; the
	 * setters clamp them.
	 */
	private double growthRate, trend, volatility;

	/**
	 * Sum of this nation's unit consumption from computeConsumption, refreshed on every
	 * recalculate().
	 */
	private double income;
	private double popDrift, gdpDrift;
	/**
	 * Per-tick rates written by updateGrowths and applied by update().
	 */
	private double popGrowth, gdpGrowth, moneyGrowth, researchGrowth;

	public CountryEconomy(Country nation)
	{
		this.nation = nation;
	}

	/*===================================== SERIALIZATION =====================================*/

	public final void readState(DataReader reader)
	{
		// The read order must match writeState exactly, seven doubles in the same sequence.
		this.gdp = reader.readDouble();
		this.population = reader.readDouble();
		this.money = reader.readDouble();
		this.research = reader.readDouble();
		this.growthRate = reader.readDouble();
		this.trend = reader.readDouble();
		this.volatility = reader.readDouble();
	}
	public final void writeState(DataWriter writer) throws IOException
	{
		writer.writeDouble(this.gdp);
		writer.writeDouble(this.population);
		writer.writeDouble(this.money);
		writer.writeDouble(this.research);
		writer.writeDouble(this.growthRate);
		writer.writeDouble(this.trend);
		writer.writeDouble(this.volatility);
	}

	/**
	 * Copies only the three trend values and leaves GDP, population, money and research untouched.
	 */
	public final void copyTrends(CountryEconomy source)
	{
		this.growthRate = source.getGrowthRate();
		this.trend = source.getTrend();
		this.volatility = source.getVolatility();
	}
	/**
	 * Reads the same three doubles in the order writeState stores them last.
	 */
	public final void readTrends(DataReader reader)
	{
		this.growthRate = reader.readDouble();
		this.trend = reader.readDouble();
		this.volatility = reader.readDouble();
	}
	public final void setGrowthRate(double growthRate)
	{
		final double ROUGH_LIMIT = 0.4f;

		// For example, 0.7 becomes about 0.4 and -0.1 becomes 0; 0.4f widens to a double slightly
		// above 0.4.
		this.growthRate = MathUtils.clamp(growthRate, 0, ROUGH_LIMIT);
	}
	public final void setTrend(double trend)
	{
		final double EXTREME_CASE = 0.2f;

		// Trend is kept in [0, 0.2].
		this.trend = MathUtils.clamp(trend, 0, EXTREME_CASE);
	}
	public final void setVolatility(double volatility)
	{
		final double ROUGH_LIMIT = 0.4f;

		this.volatility = MathUtils.clamp(volatility, 0, ROUGH_LIMIT);
	}

	/*=========================================================================================*/

	public final void update()
	{
		// Market standing is computed on first use, then refreshed at random intervals
		if (this.tradeShare < 0 || Rng.nextChance(0.05f))
		{
			// This local sum shadows the field and is assigned to it only after the loop.
			double dominance = 0;

			for (Country nation : GameApp.mapView.getCountries())
			{
				if (!nation.isActive())
					continue;

				// The nation counts itself at full proximity 100; for any other nation the
				// relation value is used.
				final float proximity = (nation != this.nation) ? GameApp.relations.getRelation(nation, this.nation) : 100;
				final float MIN_DST = 25;

				// Nations at a relation of 25 or less contribute nothing.
				if (proximity <= MIN_DST)
					continue;

				final float fraction;
				final float MAX_DST = 75;

				// A relation of 75 or more counts fully; in between, slowFast eases the normalized
				// value, so a relation of 50 normalizes to 0.5 and gives 0.25.
				if (proximity >= MAX_DST)
					fraction = 1;
				else
					fraction = Interpolation.slowFast.apply(MathUtils.clamp(MathUtils.norm(MIN_DST, MAX_DST, proximity), 0f, 1f));

				// Each nation contributes its share of the world annual GDP, as returned by
				// getResearchRatio.
				dominance += fraction * nation.getEconomy().getResearchRatio();
			}

			this.dominance = dominance;

			final float isolation = Attribute.GLOBAL_MARKET_ISOLATION.valueFor(this.nation);

			// For example, isolation 1 and dominance 0.5 give 0.4 + 0.3 = 0.7, which is then
			// multiplied by the exchange rate attribute and clamped.
			this.tradeShare = 0.4 * isolation + 0.6 * dominance / isolation;
			this.exchangeRate = MathUtils.clamp(this.tradeShare * Attribute.EXCHANGE_RATE.valueFor(this.nation), 0.01, 1.0);
		}

		// Market standing is still refreshed, but growth is skipped for an economy with no GDP or
		// under one unit of population.
		if (this.getGdp() <= 0 || this.getPopulation() < 1)
			return;

		// Rates are derived from the current values before any of those values change in this
		// tick.
		this.recalculate();

		// Population and GDP grow multiplicatively, while research and money below grow additively
		// by setting-scaled amounts; clampFinite keeps every result positive and finite.
		this.population = clampFinite(this.population * (1.0 + this.popGrowth));
		this.gdp = clampFinite(this.gdp * (1.0 + this.gdpGrowth));
		this.research = clampFinite(this.research + GameSetting.RESEARCH_PRODUCTION.scale(this.researchGrowth));
		this.money = clampFinite(this.money + GameSetting.MONEY_PRODUCTION.scale(this.moneyGrowth));
	}

	/*=========================================================================================*/

	public final void recalculate()
	{
		// Order matters: the drifts must exist before updateGrowths reads them, and
		// totalProduction must be set before any ratio divides by it.
		this.totalProduction = this.getGdp() * this.getExchangeFactor();
		this.income = this.computeConsumption();
		this.updatePopDrift();
		this.updateGdpDrift();
		this.updateGrowths();
	}

	public void resetTrends()
	{
		final double INITIAL_GROWTH = 0.05, GROWTH_AMP = 0.20;
		final double DEFAULT_TREND = 0.00, TREND_AMP = 0.10;
		final double DEFAULT_VOLATILITY = 0.00, VOLATILITY_AMP = 0.15;

		// Uses the income ratio from the last recalculate(). For an income ratio of 0.25 this is
		// 0.75, giving growth 0.2, trend 0.075 and volatility 0.1125. A ratio of 1 or more leaves
		// the defaults 0.05, 0 and 0. The values are assigned directly rather than through the
		// clamping setters.
		double volatility = Math.max(0, 1.0 - this.getIncomeRatio());

		this.growthRate = INITIAL_GROWTH + volatility * GROWTH_AMP;
		this.trend = DEFAULT_TREND + volatility * TREND_AMP;
		this.volatility = DEFAULT_VOLATILITY + volatility * VOLATILITY_AMP;
	}

	/*=========================================================================================*/

	private double computeConsumption()
	{
		double consumption = 0;
		WorldMap map = GameApp.mapView.getMapData();

		for (SteerableUnit unit : nation.getUnitRegistry().getUnits())
		{
			double baseOutput = unit.getBody().consumption();

			// A unit at its target consumes only its base amount; every other unit pays the
			// distance, diplomacy, terrain and slope surcharges, which multiply together.
			if (unit.isNearTarget())
			{
				consumption += baseOutput;
				continue;
			}

			final float DST_FACTOR_LIMIT = 0.6f;

			// Distance from the unit to the nation's centre, scaled down and later clamped to [0,
			// 1].
			final float distance = probe.setCenter(unit.getPositionVector()).minDistanceTo(this.nation.getCenter()) / 524288.0f;

			// Distance adds at most 60 percent times the setting's scale, eased by fastSlow.
			double baseConsumption = baseOutput * (1.f + DST_FACTOR_LIMIT * GameSetting.SQUAD_DST_CONSUMPTION_SCALE.scale(Interpolation.fastSlow.apply(MathUtils.clamp(distance, 0f, 1f))));

			final float DIPLOMACY_FACTOR_LIMIT = 0.35f;
			Country destination = unit.getCurrentCountry();

			// A diplomacy surcharge applies only inside a foreign country that is not the United
			// Nations.
			if (!destination.isSameAs(Country.unitedNations) && !destination.isSameAs(this.nation))
			{
				final float MAX_DST = 75, MIN_DST = 25;

				float proximity = GameApp.relations.getRelation(this.nation, destination);
				// Normalizing from 75 down to 25 inverts the relation. A relation of 75 or more
				// adds nothing, 25 or less adds the full 35 percent times the scale, and 50 gives
				// 0.5, which eases to 0.25.
				baseConsumption *= (1.f + DIPLOMACY_FACTOR_LIMIT * GameSetting.SQUAD_DIPLOMACY_CONSUMPTION_SCALE.scale(Interpolation.slowFast.apply(MathUtils.clamp(MathUtils.norm(MAX_DST, MIN_DST, proximity), 0f, 1f))));
			}

			final float terrainFactor, TERRAIN_FACTOR_LIMIT = 0.4f;
			final float MAX_FORESTATION = 10.f;

			// Land-cover roughness over 10, clamped to [0, 1], adds at most 40 percent times the
			// scale.
			terrainFactor = MathUtils.clamp(map.landCoverAt((int) unit.getPositionVector().x, (int) unit.getPositionVector().y).getRoughness() / MAX_FORESTATION, 0f, 1f);
			baseConsumption *= (1.f + TERRAIN_FACTOR_LIMIT * GameSetting.SQUAD_TERRAIN_CONSUMPTION_SCALE.scale(terrainFactor));

			final float slopeFactor, SLOPE_FACTOR_LIMIT = 0.2f;
			final float MAX_SLOPE = 255.0f;

			// Slope over 255, clamped to [0, 1], adds at most 20 percent times the scale.
			slopeFactor = MathUtils.clamp(map.slopeAt((int) unit.getPositionVector().x, (int) unit.getPositionVector().y) / MAX_SLOPE, 0f, 1f);
			baseConsumption *= (1.f + SLOPE_FACTOR_LIMIT * GameSetting.SQUAD_SLOPE_CONSUMPTION_SCALE.scale(slopeFactor));

			consumption += baseConsumption;
		}

		return consumption;
	}

	/*======================================== GETTERS ========================================*/

	public final double getTradeShareOrOne()
	{
		// Unlike getExchangeFactor, a trade share of exactly 0 also yields 1 here.
		return this.tradeShare <= 0 ? 1 : this.tradeShare;
	}
	public final double getDominance()
	{
		return this.dominance;
	}
	public double getExchangeFactor()
	{
		return this.tradeShare < 0 ? 1 : this.exchangeRate;
	}

	public final Country getNation()
	{
		return this.nation;
	}

	public double getGdp()
	{
		return this.gdp;
	}

	public final double getMoney()
	{
		return this.money;
	}

	public double getPopulation()
	{
		return this.population;
	}
	public final double getResearch()
	{
		return this.research;
	}

	public double getAnnualGdp()
	{
		// Annualizes the per-tick GDP by a factor of 365.
		return this.getGdp() * 365;
	}
	public final double getGdpPerCapita()
	{
		// Annual GDP times 1e6 divided by population.
		return this.getGdp() * 365 * 1e6 / this.getPopulation();
	}

	public double getTotalProduction()
	{
		return this.totalProduction;
	}
	public final double getAnnualProduction()
	{
		return 365 * this.getTotalProduction();
	}

	public double getGrowthRate()
	{
		return this.growthRate;
	}
	public final double getGrowthProduct()
	{
		return getGrowthRate() * this.getTotalProduction();
	}

	public double getIncome()
	{
		return this.income;
	}
	public double getIncomeRatio()
	{
		final double MAX_FORCE = 10.0;

		// Income over total production, capped at 10.
		return Math.min(this.getIncome() / this.getTotalProduction(), MAX_FORCE);
	}

	public double getTrend()
	{
		return this.trend;
	}
	public final double getTrendProduct()
	{
		return getTrend() * this.getTotalProduction();
	}

	public double getVolatility()
	{
		return this.volatility;
	}
	public final double getVolatilityProduct()
	{
		return this.getVolatility() * this.getTotalProduction();
	}

	public final double getTotalFlow()
	{
		// Sums growth, trend and volatility, each scaled by total production, plus unit income.
		return this.getGrowthProduct() + this.getIncome() + this.getTrendProduct() + this.getVolatilityProduct();
	}
	public final double getFlowRatio()
	{
		final double MAX_FORCE = 2.0;

		// Capped at 2, so the GDP correction in updateGrowths has a bounded maximum.
		return Math.min(this.getTotalFlow() / this.getTotalProduction(), MAX_FORCE);
	}

	public final double getPopulationRatio()
	{
		double total = GameApp.rankings.populationRank.getTotal();

		// Share of the populationRank total, or 0 when that total is 0.
		return (total == 0) ? 0 : this.getPopulation() / total;
	}
	public final double getResearchRatio()
	{
		final double total = GameApp.rankings.gdpRank.getTotal();

		// Share of the gdpRank total taken from annual GDP, or 0 when that total is 0.
		return (total == 0) ? 0 : this.getAnnualGdp() / total;
	}
	public final double getRatioOfRatios()
	{
		double populationShare = this.getPopulationRatio();

		// GDP share over population share; for example, 0.1 over 0.05 gives 2, so values above 1
		// mean more output per head than the world share suggests.
		return (populationShare == 0) ? 0 : this.getResearchRatio() / populationShare;
	}

	public final double getResearchGrowth()
	{
		return this.researchGrowth;
	}

	public final double getMoneyGrowth()
	{
		return this.moneyGrowth;
	}

	public final double getPopGrowthPercent()
	{
		return 100.0 * UiUtil.wrapYear(this.popGrowth);
	}
	public final double getGdpGrowthPercent()
	{
		return 100.0 * UiUtil.wrapYear(this.gdpGrowth);
	}

	public double getPopDrift()
	{
		return this.popDrift;
	}
	public double getGdpDrift()
	{
		return this.gdpDrift;
	}

	private void updatePopDrift()
	{
		final double ratioOfRatios = this.getRatioOfRatios();

		final double SCALE_LOW = -0.000_01, SCALE_LOW_DOMINANT = -0.000_03, SCALE_HIGH = 0.000_05;
		final double MEAN_RADIUS_LOW = 0.2, MEAN_RADIUS_HIGH = 0.5;

		// Above a ratio of 0.5, a stronger negative base and a wider curve apply.
		final double R = (ratioOfRatios) > 0.5 ? SCALE_LOW_DOMINANT : SCALE_LOW;
		final double SD = (ratioOfRatios) > 0.5 ? MEAN_RADIUS_HIGH : MEAN_RADIUS_LOW;

		double driftGain = 1;

		// With no positive score total, the gain stays 1. At a ratio of exactly 0.5 the bell term
		// is 1, so the drift is SCALE_HIGH plus a small term that shrinks as the world population
		// ratio times the gain grows; far from 0.5 it falls back toward R.
		if (GameApp.rankings.scoreRank.getTotal() > 0)
		{
			double occupation = this.nation.getLayers().size() / GameApp.rankings.scoreRank.getTotal();
			final double populationShare = this.getPopulationRatio();

			// The gain grows with population share and shrinks with the number of layers the
			// nation holds relative to the score total, cubed.
			driftGain = FastMath.cube((1.0 + populationShare) / (occupation + 1.0));
		}

		// Bell curve around the reference ratio
		this.popDrift = 0.000_01 * (1.0 - GameApp.rankings.getPopulationRatio() * driftGain) + R
			+ (SCALE_HIGH - R) * FastMath.pow(2.71, -FastMath.pow(ratioOfRatios - 0.5, 2.0) / FastMath.pow(SD * 2.0, 2.0));
	}
	private void updateGdpDrift()
	{
		final double ratioOfRatios = this.getRatioOfRatios();

		final double SCALE_LOW = -0.000_07, SCALE_HIGH = 0.000_14;
		final double MEAN_RADIUS_LOW = 0.5, MEAN_RADIUS_HIGH = 0.75;

		// Above 0.66, R is +0.00007 instead of -0.00007, so rich nations keep a positive floor;
		// the bell curve peaks at 0.00014 when the ratio equals 0.66.
		final double R = (ratioOfRatios) > 0.66 ? -SCALE_LOW : SCALE_LOW;
		final double SD = (ratioOfRatios) > 0.66 ? MEAN_RADIUS_HIGH : MEAN_RADIUS_LOW;

		double driftGain = 1;

		if (GameApp.rankings.scoreRank.getTotal() > 0)
		{
			double occupation = this.nation.getLayers().size() / GameApp.rankings.scoreRank.getTotal();
			final double researchShare = this.getResearchRatio();

			driftGain = FastMath.cube((1.0 + researchShare) / (occupation + 1.0));
		}

		// Bell curve around the reference ratio
		this.gdpDrift = 0.000_000_1 * (1.0 - GameApp.rankings.getGdpRatio() * driftGain) + R
			+ (SCALE_HIGH - R) * FastMath.pow(2.71, -FastMath.pow(ratioOfRatios - 0.66, 2.0) / FastMath.pow(SD * 2.0, 2.0));
	}

	protected final void updateGrowths()
	{
		final double POP_GAIN = 0.00002;
		double popDrift = this.getPopDrift();
		// Growth rate over 0.4 is clamped, passed through sineOut and then pow2, and multiplied by
		// a log of production per head of the nation's population.
		double drive =
			Interpolation.pow2.apply(Interpolation.sineOut.apply(MathUtils.clamp((float) this.getGrowthRate() / 0.4f, 0f, 1f))) *
			FastMath.log1p(this.getTotalProduction() / this.nation.getPopulation() * 1e10) *
			POP_GAIN * Attribute.SOCIAL_EFFECT.valueFor(this.nation);

		// softSign damps the sum while keeping its sign.
		double raw = softSign(popDrift + drive);

		this.popGrowth = Attribute.POPULATION_GROWTH.evaluate(raw, this.nation);

		final double GDP_GAIN_BASE = 0.000_000_1, GDP_WAVE_AMP = 0.0002;
		// For a flow ratio of 0 the correction is 0. At the cap of 2 it is softSign((151² − 1) ×
		// 1e-7) = softSign(0.00228) ≈ 0.00099, divided by the GDP effect attribute.
		double correction = softSign((FastMath.square(75 * this.getFlowRatio() + 1) - 1) * GDP_GAIN_BASE) / Attribute.GDP_EFFECT.valueFor(this.nation);
		// Adds at most 0.0002 when growth rate times exchange factor reaches 0.4.
		double booster = Interpolation.sine.apply(Interpolation.circleOut.apply(MathUtils.clamp((float) (this.getGrowthRate() * this.getExchangeFactor()) / 0.4f, 0f, 1f))) * GDP_WAVE_AMP;

		// deadband passes small values through and compresses larger ones to at most 0.0005 in
		// magnitude.
		raw = deadband(this.getGdpDrift() - correction + booster);
		this.gdpGrowth = Attribute.GDP_GROWTH.evaluate(raw, this.nation);

		final double VOLATILITY = this.getVolatility();
		final float MONEY_GROWTH = 0.4f, MONEY_WAVE_AMP = 0.4f;
		final double volGain = Interpolation.sine.apply(Interpolation.circleOut.apply(MathUtils.clamp((float) VOLATILITY / MONEY_WAVE_AMP, 0f, 1f)));
		final double moneyCap = volGain * this.getTotalProduction() * MONEY_GROWTH;
		final double limit = this.getVolatilityProduct();

		// Money grows by the smaller of the eased cap and volatility times production. For
		// volatility 0.1, volGain is about 0.74, so the cap is about 0.3 of production and the
		// limit of 0.1 wins.
		this.moneyGrowth = Math.min(moneyCap, limit);

		final double TREND_SURGE_AMP = 2;
		final float TREND_WAVE_AMP = 0.2f;
		final double trendGain = Interpolation.circleOut.apply(Interpolation.sine.apply(MathUtils.clamp((float) this.getTrend() / TREND_WAVE_AMP, 0f, 1f)));
		// Funding grows logarithmically with production over the world GDP ratio, times
		// population.
		final double funding = FastMath.log1p(this.getTotalProduction() / GameApp.rankings.getGdpRatio() * this.getPopulation() / 1e7);

		raw = trendGain * funding * TREND_SURGE_AMP;
		this.researchGrowth = Attribute.RESEARCH_GROWTH.evaluate(raw, this.nation);
	}

	/*===================================== MATH TRANSFORMS ===================================*/

	private static double softSign(double num)
	{
		// sign(x) × log10(1 + |x|); for example, 0.001 becomes about 0.000434.
		return FastMath.copySign(FastMath.log10(1 + Math.abs(num)), num);
	}

	private static double deadband(double num)
	{
		double thresh = 1e-4, numAbs = Math.abs(num);

		// Magnitudes up to 1e-4 pass unchanged. Larger ones become 1e-4 plus 1e-4 × log10(1 + (|x|
		// − 1e-4) × 1e4), so 0.001 becomes 0.0002, and the result is capped at 0.0005.
		if (numAbs <= thresh) return num;

		final double CEIL = 0.0005, DECAY = 10000;

		double dead = thresh + FastMath.log10(1 + (numAbs - thresh) * DECAY) * thresh;
		dead = Math.min(dead, CEIL);

		return Math.signum(num) * dead;
	}

	public final boolean canAfford(double cost)
	{
		// Costs of zero or less are always affordable; otherwise money must cover the cost.
		return !(cost > 0 && cost > this.money);
	}
	public final boolean isResearchSufficient(float required)
	{
		return (required <= 0 || required <= this.research);
	}

	/*====================================== MUTATION SYNC ====================================*/

	private static double clampFinite(double num)
	{
		final double tiny = Float.MIN_VALUE;
		final double sup = Float.MAX_VALUE;

		// The lower bound Float.MIN_VALUE stops any clamped quantity from reaching zero or going
		// negative, and the upper bound is Float.MAX_VALUE.
		double result = MathUtils.clamp(num, tiny, sup);

		if (Double.isInfinite(result))
			result = sup;

		// A NaN result aborts the update with an ArithmeticException instead of being stored.
		if (Double.isNaN(result))
			throw new ArithmeticException();

		return result;
	}

	/**
	 * Each mutator combines the current value with the offset under the instance lock, then clamps
	 * the result like the tick update does.
	 */
	public final synchronized void applyToGdp(double offset, DoubleBinaryOp mutator)
	{
		this.gdp = clampFinite(mutator.calculate(this.gdp, offset));
	}
	public final synchronized void applyToMoney(double offset, DoubleBinaryOp mutator)
	{
		this.money = clampFinite(mutator.calculate(this.money, offset));
	}
	public final synchronized void applyToPopulation(double offset, DoubleBinaryOp mutator)
	{
		this.population = clampFinite(mutator.calculate(this.population, offset));
	}
	public final synchronized void applyToResearch(double offset, DoubleBinaryOp mutator)
	{
		this.research = clampFinite(mutator.calculate(this.research, offset));
	}
}
