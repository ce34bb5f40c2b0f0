/*
 * Ranks nations by their cached diplomacy value and stores the result as diplomacyRank.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final strictfp class ScaleRanking extends RankingBase
{
	protected ScaleRanking(Array<RankingBase> container)
	{
		super(container);
	}

	@Override protected final double metric(Country nation)
	{
		return nation.getDiplomacy().getCachedValue();
	}
	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().diplomacyRank = rank;
	}
}
