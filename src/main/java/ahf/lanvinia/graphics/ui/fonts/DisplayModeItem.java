/*
 * Wraps a display mode's width and height as an immutable int pair, so modes that differ only in
 * refresh rate compare equal; toString gives e.g. "1920x1080".
 */
package ahf.lanvinia.graphics.ui.fonts;

import it.unimi.dsi.fastutil.ints.IntIntImmutablePair;

import com.badlogic.gdx.Graphics;

/** A {@link Graphics.DisplayMode} without framerate */
final strictfp class DisplayModeItem extends IntIntImmutablePair {

	public DisplayModeItem(final Graphics.DisplayMode mode) {
		this(mode.width, mode.height);
	}

	public DisplayModeItem(final int width, final int height) {
		super(width, height);
	}


	@Override public final String toString() {
		return left + "x" + right;
	}
}
