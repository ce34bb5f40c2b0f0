package ahf.gdx.core;

import ahf.gdx.event.BooleanRegistry;

public interface Scaler {
	/**
	 * Fired when the display scale changes: subscribers drop whatever they measured at the old
	 * scale. pruneDisposed() fires it.
	 */
	BooleanRegistry DEFAULT = new BooleanRegistry();

	/**
	 * Converts density-independent units to whole pixels.
	 */
	int scale(float dp);
}
