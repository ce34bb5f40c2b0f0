/*
 * Ranks nations by annualized GDP growth percent. Its total becomes a GDP-share-weighted sum of
 * growth rates, read from gdpRank's totals.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final class GdpGrowthRanking extends WeightedRanking
{
	private Rankings context;

	protected GdpGrowthRanking(Rankings context, Array<RankingBase> container)
	{
		super(context, container); this.context = context;
	}

	@Override protected final strictfp double metric(Country nation)
	{
		return nation.getEconomy().getGdpGrowthPercent();
	}
	@Override protected final strictfp void assignRank(int rank, Country nation)
	{
		nation.getStats().gdpGrowthRank = rank;
	}
	@Override protected final strictfp double weight(Country nation)
	{
		// The nation's GDP metric over the gdpRank total from that ranking's last recompute.
		return context.gdpRank.metric(nation) / context.gdpRank.getTotal();
	}
}
