/*
 * Computes one output of the advisor's current neural network for a country. compute reads twenty
 * country metrics, one per Factor, and each Factor scales its value by the weight in the network's
 * row for this state's index and stores the product in that factor's accumulator slot. The network
 * bias plus the accumulated sum is then squashed and skewed into the metric value. The network is
 * read from the owner's stance on each call, so once the advisor picks a new stance, the next
 * compute uses the new weights and biases.
 */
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
     * The index selects both the weight row and the bias of the network; AiAdvisor creates one
     * state for each index from zero up to the total neuron count.
     */
    public FactorState(AiAdvisor owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public final strictfp NeuralNet getNetwork() {
        return owner.stance;
    }

    @Override
    protected final strictfp double compute() {
        Factor.WEALTH.applyTo(this, owner.country.getEconomy().getMoney());
        Factor.POPULATION.applyTo(this, owner.country.getEconomy().getPopulation());
        // The raw value is divided by the total of the score ranking, so this input is the
        // country's share of that total rather than an absolute amount.
        Factor.AREA.applyTo(this, owner.country.getLayers().getValue() / GameApp.rankings.scoreRank.getTotal());
        Factor.DIPLOMATIC_POSITION.applyTo(this, Evaluable.smoothTanh(owner.country.getMetrics().rivalRatio.getValue()));
        Factor.DIPLOMATIC_BALANCE.applyTo(this, Evaluable.clampMultiplier(owner.country.getMetrics().getDiplomaticBalance()));
        Factor.MILITARY_POWER.applyTo(this, owner.country.getMetrics().stability.getValue() / GameApp.rankings.productionRank.getTotal());
        Factor.JEOPARDY.applyTo(this, Evaluable.smoothTanh(owner.country.getMetrics().proximity.getValue()));
        Factor.DOMINANCE.applyTo(this, owner.country.getEconomy().getDominance());
        Factor.EXCHANGE_RATE.applyTo(this, owner.country.getEconomy().getExchangeFactor());
        Factor.SOCIAL_FUNDING.applyTo(this, owner.country.getEconomy().getGrowthRate());
        Factor.RESEARCH_FUNDING.applyTo(this, owner.country.getEconomy().getTrend());
        Factor.MILITARY_FUNDING.applyTo(this, owner.country.getEconomy().getIncomeRatio());
        Factor.SAVINGS_FUNDING.applyTo(this, owner.country.getEconomy().getVolatility());
        Factor.EXPENDITURE.applyTo(this, owner.country.getEconomy().getFlowRatio());
        // The growth percent is divided by ten before smoothTanh, so a growth of 5 percent enters
        // as 0.5.
        Factor.ECONOMIC_GROWTH.applyTo(this, Evaluable.smoothTanh(owner.country.getEconomy().getGdpGrowthPercent() / 10.));
        Factor.POPULATION_GROWTH.applyTo(this, Evaluable.smoothTanh(owner.country.getEconomy().getPopGrowthPercent() / 10.));
        Factor.RESEARCH_PROGRESS.applyTo(this, owner.country.getMetrics().resourceShare.getValue());
        Factor.WEALTH_RATE.applyTo(this, owner.country.getEconomy().getMoneyGrowth());
        // Boolean conditions enter as 1 or 0, so only the bare weight is stored when the condition
        // holds and nothing otherwise.
        Factor.INVADED.applyTo(this, owner.country.getConquestState().isInvaded() ? 1d : 0d);
        Factor.CRUSADE.applyTo(this, owner.country.getControl().claimsByOwner.isEmpty() ? 0d : 1d);

        /* Squash the network bias plus the weighted sum, then skew the result. */
        return Evaluable.skewCurve(Evaluable.smoothTanh(owner.stance.biases[index] + accumulator.evaluate()));
    }
}
