/*
 * Base for float metrics that compute lazily and cache the value for the current engine turn.
 * Metrics that read one another's values, as several here do through stability, therefore compute
 * each value once per turn.
 */
package ahf.lanvinia.country;

import app.lanvinia.GameApp;

public abstract strictfp class Metric {
	
	public Metric() {
	}

	private int cachedTick = -1;
	private float cachedValue;

	// Recomputed at most once per tick.
	public final float getValue() {
		int tick;
		if ((tick = GameApp.engine.getTurn()) != cachedTick) {
			cachedValue = compute();
			cachedTick = tick;
		}
		return cachedValue;
	}

	protected abstract float compute();
}
