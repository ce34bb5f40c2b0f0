package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final strictfp class PopulationRanking extends RankingBase
{
	protected PopulationRanking(Array<RankingBase> container)
	{
		super(container);
	}

	@Override protected final double metric(Country nation)
	{
		// Ranks by population, and other rankings use this total as the population total.
		return nation.getPopulation();
	}
	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().populationRank = rank;
	}
}
