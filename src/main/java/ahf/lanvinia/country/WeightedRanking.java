/*
 * Ranking whose total is a weighted sum of each nation's metric, using a subclass-supplied weight.
 */
package ahf.lanvinia.country;

import ahf.gdx.sorting.WeightedItem;

import com.badlogic.gdx.utils.Array;

public abstract strictfp class WeightedRanking extends RankingBase
{
	protected WeightedRanking(Rankings context, Array<RankingBase> container)
	{
		super(container);
	}

	@Override public synchronized void recompute()
	{
		total = 0;
		double weightedTotal = 0;

		for (int i = 0; i < entries.size; i++)
		{
			WeightedItem<Country> entry = entries.get(i);

			Country nation = entry.getValue();
			double value = this.metric(nation);

			entry.setWeight(value);

			total += value;

			final double weight = weight(nation);

			weightedTotal += value * weight;
		}

		// The mean stays the plain average over all entries, while the total is replaced by the
		// weighted sum; with weights that are shares summing to 1, it is a weighted average.
		this.mean = total / entries.size;
		this.total = weightedTotal;

		this.entries.sort();
		this.assignRanks();
	}

	protected abstract double weight(Country nation);
}
