package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

/**
 * Blends a nation's shares of three rankings into one weighted score.
 */
public final strictfp class CompositeRanking extends RankingBase
{
	/**
	 * The weights sum to 1, so the score is a share between 0 and 1 when every metric is
	 * non-negative.
	 */
	private static final double WEIGHT_GDP = 0.50;
	private static final double WEIGHT_POPULATION = 0.15f;
	private static final double WEIGHT_WEALTH = 0.35f;

	private Rankings context;

	protected CompositeRanking(Rankings context, Array<RankingBase> container)
	{
		super(container); this.context = context;
	}

	@Override protected final double metric(Country nation)
	{
		// The GDP share is scaled by trade share, which counts as 1 until market standing
		// is computed.
		return
			ratio(context.gdpRank.metric(nation) * nation.getEconomy().getTradeShareOrOne(), context.gdpRank.getTotal()) * WEIGHT_GDP +
			ratio(context.populationRank.metric(nation), context.populationRank.getTotal()) * WEIGHT_POPULATION +
			ratio(context.productionRank.metric(nation), context.productionRank.getTotal()) * WEIGHT_WEALTH;
	}

	// A non-positive total counts as a full share
	private static double ratio(double value, double max)
	{
		return max <= 0 ? 1 : value / max;
	}

	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().compositeRank = rank;
	}
}
