package ahf.lanvinia.ai;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.DoubleMetric;
import ahf.gdx.math.Accumulator;

/**
 * Representation of an indicator used in computing country-wide decisions.
 */
public final class FactorState extends DoubleMetric {
    /** Parent object with access to necessary country-wide factor states. */
    private AiAdvisor owner;
    /** Accumulates the weighted factor inputs. */
    protected Accumulator accumulator = new Accumulator(Factor.class);
    /** This translates to the index of the factor in each neural network. */
    final int index;

    /**
     * The index picks both the weight row and the bias entry used in compute.
     */
    public FactorState(AiAdvisor owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * The network is read through the owner on each call, so randomizeStance takes effect at the
     * next compute without rebuilding states.
     */
    public final strictfp NeuralNet getStance() {
        return owner.stance;
    }

    @Override
    protected final strictfp double compute() {
        // Every Factor is applied on each compute so that every operand slot holds a value from
        // this pass.
        Factor.WEALTH.applyTo(this, owner.country.getPopulation().getWealth());
        Factor.POPULATION.applyTo(this, owner.country.getPopulation().getSize());
        // This is the share of the map's area: 50 of 1,000 enters as 0.05.
        Factor.AREA.applyTo(this, owner.country.getProvinces().getTotalArea() / GameApp.mapData.area.getTotal());
        Factor.DIPLOMATIC_POSITION.applyTo(this, Evaluable.smoothTanh(owner.country.getMetrics().diplomaticPosition.compute()));
        Factor.DIPLOMATIC_BALANCE.applyTo(this, Evaluable.clampMultiplier(owner.country.getMetrics().getDiplomaticBalance()));
        // This is the country's share of the map-wide military total.
        Factor.MILITARY_POWER.applyTo(this, owner.country.getMetrics().military.compute() / GameApp.mapData.military.getTotal());
        Factor.JEOPARDY.applyTo(this, Evaluable.smoothTanh(owner.country.getMetrics().jeopardy.compute()));
        Factor.DOMINANCE.applyTo(this, owner.country.getMetrics().dominance.compute());
        Factor.EXCHANGE_RATE.applyTo(this, owner.country.getPopulation().getExchangeRate());
        Factor.SOCIAL_FUNDING.applyTo(this, owner.country.getPopulation().getSocialFunding());
        Factor.RESEARCH_FUNDING.applyTo(this, owner.country.getPopulation().getResearchFunding());
        Factor.MILITARY_FUNDING.applyTo(this, owner.country.getPopulation().getMilitaryFunding());
        Factor.SAVINGS_FUNDING.applyTo(this, owner.country.getPopulation().getSavingsFunding());
        Factor.EXPENDITURE.applyTo(this, owner.country.getPopulation().getExpenditure());
        // Growth is divided by 10 before squashing, so a growth of 5 enters as 0.5.
        Factor.ECONOMIC_GROWTH.applyTo(this, Evaluable.smoothTanh(owner.country.getPopulation().getEconomicGrowth() / 10.));
        Factor.POPULATION_GROWTH.applyTo(this, Evaluable.smoothTanh(owner.country.getPopulation().getPopulationGrowth() / 10.));
        Factor.RESEARCH_PROGRESS.applyTo(this, owner.country.getMetrics().researchProgress.compute());
        Factor.WEALTH_RATE.applyTo(this, owner.country.getPopulation().getWealthRate());
        // Invasion and conquest are passed as 0 or 1 rather than graded amounts.
        Factor.INVADED.applyTo(this, owner.country.getReligion().isInvaded() ? 1d : 0d);
        Factor.CRUSADE.applyTo(this, owner.country.getControl().occupied.isEmpty() ? 0d : 1d);

        /* Squash the network bias plus the weighted sum, then skew the result. */
        return Evaluable.skewCurve(Evaluable.smoothTanh(owner.stance.biases[index] + accumulator.evaluate()));
    }
}
