/*
 * Ranks nations by the value of their stability metric and stores the result as productionRank.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final strictfp class ProductionRanking extends RankingBase
{
	protected ProductionRanking(Array<RankingBase> container)
	{
		super(container);
	}

	@Override protected final double metric(Country nation)
	{
		return nation.getMetrics().stability.getValue();
	}
	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().productionRank = rank;
	}
}
