package ahf.lanvinia.country;

import app.lanvinia.GameApp;
import ahf.gdx.collect.OrderedSet;

import com.badlogic.gdx.math.MathUtils;

public final strictfp class CountryMetrics {

	/**
	 * Shifts both values by |min| + 1, so the denominator is at least 1 and zero or negative
	 * inputs cannot flip the sign. Example: ratio(-2, 2) = 1 / 5 = 0.2, and ratio(0, 3) = 1 / 4.
	 * Two infinities or a NaN quotient give 1.
	 */
	public static double ratio(double x, double y) {
		if (Double.isInfinite(x) && Double.isInfinite(y))
			return 1;
		// Shift both values so the smaller one is at least 1 before dividing.
		double xy = Math.abs(Math.min(x, y)) + 1;
		x += xy;
		y += xy;
		double d;
		return Double.isNaN(d = x / y) ? 1 : d;
	}
	
	protected final Country country;
	
	public CountryMetrics(Country c) {
		this.country = c;
		new PopulationMetric(this);
		resourceShare = new ResourceShareMetric(this);
		deterrence = new DeterrenceMetric(this);
		threat = new ThreatMetric(this);
		insurgency = threat;
	}
	
	public final double getBalanceAgainst(Country c) {
		return ratio(allyWeight.getValue(), c.getMetrics().allyWeight.getValue());
	}

	public final double getRivalRatioAgainst(Country c) {
		return ratio(rivalRatio.getValue(), c.getMetrics().rivalRatio.getValue());
	}
	
	public final double getRivalRatio() {
		return ratio(balance.getValue(), stability.getValue());
	}
	
	public final double getDominanceAgainst(Country c) {
		return ratio(stability.getValue(), c.getMetrics().stability.getValue());
	}

	/**
	 * The fraction of this country's allied stability held by allies that are themselves allied to
	 * c. Returns 0 with no allies or a non-positive total.
	 */
	public final float getControlShareAgainst(Country c) {
		float total = 0, share = 0;
		float w;
		Country k;
		OrderedSet<Country> set;
		for (int i = 0, n = (set = country.getAllies()).size(); i < n; i++) {
			w = (k = set.get(i)).getMetrics().stability.getValue();
			total += w;
			if (k.isAllied(c))
				share += w;
		}
		if (total <= 0)
			return 0;
		return share / total;
	}
	
	/**
	 * Maps opinion 25..75 onto 0..1, clamped: an opinion of 50 gives 0.5, and 90 gives 1.
	 */
	public final float getThreatFrom(Country c) {
		return MathUtils.clamp((GameApp.relations.getRelation(country, c) - 25) / 50, 0f, 1f);
	}
	
	public final Metric balance = new BalanceMetric(this);
	public final Metric rivalRatio = new RivalRatioMetric(this);
	private Metric allyWeight = new AllyWeightMetric(this);
	/** Own plus allies' stability, under the name the AI reads it by. */
	public final Metric alliedStrength = allyWeight;
	public final Metric stability = new StabilityMetric(this);
	public final Metric efficiency = new EfficiencyMetric(this);
	public final Metric proximity = new ProximityMetric(this);
	public final Metric powerRatio = new PowerRatioMetric(this);
	public final Metric resourceShare;
	public final DoubleMetric deterrence;
	public final Metric threat;
	/** The threat metric, under the name the AI's attack planning reads it by. */
	public final Metric insurgency;

	/*
	 * The names the AI reads the comparisons above by.
	 */

	/** Same as {@link #getBalanceAgainst(Country)}. */
	public final double getDefenseRatio(Country c) {
		return getBalanceAgainst(c);
	}

	/** Same as {@link #getThreatFrom(Country)}. */
	public final float getDiplomacy(Country c) {
		return getThreatFrom(c);
	}

	/** Same as {@link #getControlShareAgainst(Country)}. */
	public final float getDiplomaticOverlap(Country c) {
		return getControlShareAgainst(c);
	}

	/** Same as {@link #getRivalRatio()}. */
	public final double getDiplomaticBalance() {
		return getRivalRatio();
	}
}
