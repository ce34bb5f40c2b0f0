/*
 * Holds one nation's 1-based positions in each ranking. The rankings write these package-private
 * fields through assignRank, and the getters expose them. Inactive nations are skipped during
 * assignment, so their values stay as last written.
 */
package ahf.lanvinia.country;

public final class RankIndices
{
	int gdpRank;
	int gdpGrowthRank;
	int populationRank;
	int popGrowthRank;
	int perCapitaRank;
	int areaRank;
	int productionRank;
	int proximityRank;
	int compositeRank;
	int diplomacyRank;

	public final strictfp int getGdpRank()
	{
		return this.gdpRank;
	}
	public final strictfp int getPopulationRank()
	{
		return this.populationRank;
	}
	public final strictfp int getPerCapitaRank()
	{
		return this.perCapitaRank;
	}
	public final strictfp int getAreaRank()
	{
		return this.areaRank;
	}
	public final strictfp int getProductionRank()
	{
		return this.productionRank;
	}
	public final strictfp int getProximityRank()
	{
		return this.proximityRank;
	}

	public final strictfp int getGdpGrowthRank()
	{
		return this.gdpGrowthRank;
	}
	public final strictfp int getPopGrowthRank()
	{
		return this.popGrowthRank;
	}
	public final strictfp int getCompositeRank()
	{
		return this.compositeRank;
	}
	public final strictfp int getDiplomacyRank()
	{
		return this.diplomacyRank;
	}
}
