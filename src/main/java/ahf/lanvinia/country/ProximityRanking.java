/*
 * Ranks nations by their relation to the player nation.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;

import com.badlogic.gdx.utils.Array;

public final strictfp class ProximityRanking extends RankingBase
{
	protected ProximityRanking(Rankings context, Array<RankingBase> container)
	{
		super(container);
	}

	@Override protected final double metric(Country nation)
	{
		// Scores 0 for the player itself and whenever there is no player or the player is the
		// United Nations.
		return
			(Country.player != null && !Country.player.isUnitedNations() && !nation.isPlayer()) ?
			GameApp.relations.getRelation(nation, Country.player) : 0;
	}
	@Override protected final void assignRank(int rank, Country nation)
	{
		nation.getStats().proximityRank = rank;
	}

	@Override public synchronized final int getCount()
	{
		// Reports one fewer than the number of entries, for example 9 for 10; the mean, median and
		// report all use this count.
		return this.entries.size - 1;
	}
}
