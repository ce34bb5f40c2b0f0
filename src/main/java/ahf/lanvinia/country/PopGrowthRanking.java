/*
 * Ranks nations by annualized population growth percent, with a total weighted by each nation's
 * population share.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final class PopGrowthRanking extends WeightedRanking
{
	private Rankings context;

	protected PopGrowthRanking(Rankings context, Array<RankingBase> container)
	{
		super(context, container); this.context = context;
	}

	@Override protected final strictfp double metric(Country nation)
	{
		return nation.getEconomy().getPopGrowthPercent();
	}
	@Override protected final strictfp void assignRank(int rank, Country nation)
	{
		nation.getStats().popGrowthRank = rank;
	}
	@Override protected final strictfp double weight(Country nation)
	{
		// The nation's population over the populationRank total from its last recompute.
		return context.populationRank.metric(nation) / context.populationRank.getTotal();
	}
}
