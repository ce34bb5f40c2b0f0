package ahf.lanvinia.ai;

import ahf.gdx.core.Indexed;

/**
 * An input of the advisor's neural computation, weighted per factor state.
 */
strictfp enum Factor implements Indexed {
    WEALTH,
    POPULATION,
    /** Share of the map's total area held by the country. */
    AREA,
    /** Attractiveness of country. */
    DIPLOMATIC_POSITION,
    /** Overall strength against all countries. */
    DIPLOMATIC_BALANCE,
    /** Overall strength of military. */
    MILITARY_POWER,
    /** Overall economic fluctuations. */
    JEOPARDY,
    /** Combined demographic and territorial area of continent. */
    DOMINANCE,
    /** Uninterrupted stability of internal currency. */
    EXCHANGE_RATE,
    /** Margin of spending for social list. */
    SOCIAL_FUNDING,
    /** Margin of spending for research list. */
    RESEARCH_FUNDING,
    /** Margin of spending for defence list. */
    MILITARY_FUNDING,
    /** Margin of profit. */
    SAVINGS_FUNDING,
    /** Overall national spending. */
    EXPENDITURE,
    ECONOMIC_GROWTH,
    POPULATION_GROWTH,
    RESEARCH_PROGRESS,
    /** Rate of expansion of wealth. */
    WEALTH_RATE,
    /** Whether the country is an invasion target. */
    INVADED,
    /** Whether the country has conquered other nations. */
    CRUSADE;

    protected static Factor[] ALL = values();

    public final void applyTo(FactorState state, double value) {
        // A NaN metric enters as 1, so it cannot turn the whole weighted sum into NaN.
        if (Double.isNaN(value)) {
            value = 1d;
        }
        final NeuralNet m = state.getNetwork();
        final int outputIndex = state.index, inputIndex = this.ordinal();
        // Rows are factor states and columns are Factor ordinals. Reordering these constants
        // changes which weight each input receives.
        final double weight = m.weights[outputIndex][inputIndex];

        // Each factor writes only the operand slot matching its ordinal.
        state.accumulator.setOperandAt(inputIndex, weight * value);
    }
}
