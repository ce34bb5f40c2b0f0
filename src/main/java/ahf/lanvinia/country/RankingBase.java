/*
 * Base class for a per-nation ranking. Each subclass supplies a metric and a rank field to write.
 * recompute() stores each metric as an entry weight, sums it into the total, derives the mean,
 * sorts the entries and hands out ranks to active nations. Accessors and reports read the sorted
 * entries under the instance lock.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;
import app.gdx.ui.NumericLabel;
import ahf.gdx.math.Rng;
import ahf.gdx.sorting.WeightedItem;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.io.StringWriter;
import java.util.Comparator;

public abstract class RankingBase implements Comparator<Country>
{
	/**
	 * One weighted entry per country present when the ranking was built; its weight is the metric
	 * from the last recompute.
	 */
	protected Array<WeightedItem<Country>> entries;
	protected double total;
	protected double mean;

	protected RankingBase(Array<RankingBase> container)
	{
		Country[] nations = GameApp.mapView.getCountries();

		this.entries = new Array<>(nations.length);

		for (Country nation : nations)
			this.entries.add(new WeightedItem<>(nation));

		// Registers itself with the shared container during construction.
		container.add(this);
	}

	public final synchronized strictfp Country getNationAt(int index)
	{
		return this.entries.get(index).getValue();
	}
	public final synchronized strictfp double getValueAt(int index)
	{
		return this.entries.get(index).getWeight();
	}

	public synchronized strictfp int getCount()
	{
		return this.entries.size;
	}

	public final synchronized strictfp double getTotal()
	{
		return this.total;
	}
	public final synchronized strictfp double getMean()
	{
		return this.mean;
	}
	private synchronized strictfp double getMedian()
	{
		// Weight of the middle entry by position, which depends on the order left by the last
		// sort.
		return this.entries.get(this.getCount() / 2).getWeight();
	}

	public final synchronized strictfp Country[] getNations()
	{
		Country[] out = new Country[this.entries.size];

		for (int i = 0; i < this.entries.size; i++)
			out[i] = this.entries.get(i).getValue();

		return out;
	}

	public final synchronized strictfp Country pickRandomNation()
	{
		float x = Rng.nextFloat();
		// Squaring biases picks toward the front of the list; a draw of 0.5 becomes 0.25, pointing
		// a quarter of the way in.
		x *= x;

		final int i = MathUtils.round(x * (this.entries.size - 1));

		return this.entries.get(i).getValue();
	}

	protected synchronized strictfp void recompute()
	{
		this.total = 0;

		for (int i = 0; i < this.entries.size; i++)
		{
			WeightedItem<Country> entry = this.entries.get(i);

			double value = this.metric(entry.getValue());

			entry.setWeight(value);

			this.total += value;
		}

		// Divides by getCount(), which a subclass may override.
		this.mean = this.total / this.getCount();

		this.entries.sort();
		this.assignRanks();
	}

	protected final strictfp void assignRanks()
	{
		// Ranks start at 1 and advance only for active nations, so active nations get consecutive
		// ranks.
		int index = 1;

		for (int i = 0; i < this.entries.size; i++)
		{
			Country nation = this.entries.get(i).getValue();

			if (!nation.isActive())
				continue;

			this.assignRank(index, nation);
			index++;
		}
	}

	protected abstract double metric(Country nation);
	protected abstract void assignRank(int rank, Country nation);

	public final synchronized strictfp double normalizedValue(Country nation)
	{
		// Computes a fresh metric but divides by the total from the last recompute.
		return this.metric(nation) / this.getTotal();
	}

	public final strictfp void writeReport(StringWriter out)
	{
		for (int i = 0; i < this.getCount(); i++)
			out.write((i + 1) + " - " + this.getNationAt(i).getDisplayName() + ":\t" + NumericLabel.formatNumber(this.getValueAt(i)) + '\n');

		out.write("Aggregate: " + NumericLabel.formatNumber(this.getTotal()) + "\tMean: " + NumericLabel.formatNumber(this.getMean()) + "\tMedian: " + NumericLabel.formatNumber(this.getMedian()));
	}

	@Override public int compare(Country a, Country b)
	{
		// Sorts by metric from high to low and breaks ties by display name.
		int ret = Double.compare(this.metric(b), this.metric(a));

		if (ret != 0)
			return ret;

		return a.getDisplayName().compareTo(b.getDisplayName());
	}
}
