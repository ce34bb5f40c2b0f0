package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final strictfp class AnnualGdpRanking extends RankingBase
{
	protected AnnualGdpRanking(Array<RankingBase> container)
	{
		super(container);
	}

	/**
	 * Ranks annual GDP into gdpRank, which RankIndices returns from getGdpRank().
	 */
	@Override protected final double metric(Country nation)
	{
		return nation.getEconomy().getAnnualGdp();
	}
	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().gdpRank = rank;
	}
}
