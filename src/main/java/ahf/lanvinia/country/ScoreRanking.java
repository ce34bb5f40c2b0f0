/*
 * Ranks countries by the value of their layers, plugging into RankingBase through metric and
 * assignRank.
 */
package ahf.lanvinia.country;

import com.badlogic.gdx.utils.Array;

public final strictfp class ScoreRanking extends RankingBase {

    protected ScoreRanking(final Array<RankingBase> manager) {
        super(manager);
    }

    @Override
    protected final double metric(final Country country) {
        return country.getLayers().getValue();
    }

    @Override
    protected final void assignRank(final int rank, final Country country) {
        // The rank is stored in the areaRank stat.
        country.getStats().areaRank = rank;
    }
}
