/*
 * Per-turn cache like Metric but holding a double, so a result beyond float's range, such as
 * DeterrenceMetric's, is kept rather than becoming infinity.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;

public abstract strictfp class DoubleMetric {
	
	public DoubleMetric() {
	}

	/**
	 * Starts at -1 so the first getValue computes, unless the current turn is itself -1.
	 */
	private int cachedTick = -1;
	private double cachedValue;

	// Recomputed at most once per tick.
	public final double getValue() {
		int tick;
		if ((tick = GameApp.engine.getTurn()) != cachedTick) {
			cachedValue = compute();
			cachedTick = tick;
		}
		return cachedValue;
	}

	protected abstract double compute();
}
