/*
 * Ranks nations by GDP per capita and then replaces the summed total with a world per-capita
 * figure.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final strictfp class PerCapitaRanking extends RankingBase
{
	private Rankings context;

	protected PerCapitaRanking(Rankings context, Array<RankingBase> container)
	{
		super(container); this.context = context;
	}

	@Override protected final double metric(Country nation)
	{
		return nation.getEconomy().getGdpPerCapita();
	}
	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().perCapitaRank = rank;
	}

	@Override public final synchronized void recompute()
	{
		super.recompute();

		// World GDP total over world population total, scaled by 1e6 like getGdpPerCapita; the
		// mean still comes from the per-nation sum.
		this.total =
			(context.gdpRank.getTotal() / context.populationRank.getTotal()) * 1e6;
	}
}
