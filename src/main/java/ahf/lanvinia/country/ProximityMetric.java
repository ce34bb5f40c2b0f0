/*
 * Compares rival strength against allied strength, with each stability weighted down by distance.
 */
package ahf.lanvinia.country;

import ahf.gdx.collect.OrderedSet;
import ahf.gdx.math.FastMath;

final class ProximityMetric extends Metric {

	private CountryMetrics metrics;

	ProximityMetric(CountryMetrics m) {
		super();
		this.metrics = m;
	}

	/**
	 * Each other country's stability is divided by the cube root of the squared centre distance;
	 * for example, stability 100 at distance 8 adds 100 / 4 = 25. Own stability joins the allies,
	 * divided by the cube root of the layer count, floored at 1. If allies is zero, the result is
	 * 1 when rivals is also zero and infinity otherwise.
	 */
	@Override
	protected final float compute() {
		float rivals = 0, allies = 0;
		{
			OrderedSet<Country> set = metrics.country.getRivals();
			Country c;
			for (int i = 0, n = set.size(); i < n; i++)
				rivals += (c = set.get(i)).getMetrics().stability.getValue() / distanceWeight(c);
		}
		{
			OrderedSet<Country> set = metrics.country.getAllies();
			Country c;
			for (int i = 0, n = set.size(); i < n; i++)
				allies += (c = set.get(i)).getMetrics().stability.getValue() / distanceWeight(c);
		}
		allies += metrics.stability.getValue() / (float) Math.max(1, FastMath.fastPow(metrics.country.getLayers().size(), 1f / 3));
		if (allies == 0) {
			if (rivals == 0)
				return 1;
			return Float.POSITIVE_INFINITY;
		}
		return rivals / allies;
	}

	private float distanceWeight(Country c) {
		return (float) FastMath.fastPow(metrics.country.getCenter().dst2(c.getCenter()), 1f / 3);
	}
}
