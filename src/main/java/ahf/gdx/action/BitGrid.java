/*
 * Keeps one on/off flag per cell in 32 by 32 tiles, allocating a tile's rows on the first set or
 * clear that reaches it. isSet treats a tile that was never touched as all clear and does not
 * allocate it. The static factories build scene2d exit actions: a fade-out, and a zoom-out that
 * fades while shrinking the target about its centre.
 */
package ahf.gdx.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

/**
 * Efficient lookup for dense bit array.
 * Stores 1024 flags per tile, tiles are allocated lazily.
 */
public strictfp class BitGrid {

	/**
	 * 64 by 32 tile slots, each tile 32 ints with one int per row and one bit per column, so x
	 * must stay below 2048 and y below 1024 or the lookup throws.
	 */
	private final int[][][] tiles = new int[MathUtils.ceil(64f)][MathUtils.ceil(32f)][];

	public BitGrid(final int w, final int h) {
	}

	public void set(final int x, final int y) {
		// For x = 70, y = 5 this picks tile [2][0], row 5, bit 6.
		final int bx = x / 32;
		final int by = y / 32;
		final int ix = x % 32;
		final int iy = y % 32;
		int[] tile = tiles[bx][by];
		if (tile == null) {
			tile = new int[32];
			tiles[bx][by] = tile;
		}
		tile[iy] |= 1 << ix;
	}

	public void clear(final int x, final int y) {
		final int bx = x / 32;
		final int by = y / 32;
		final int ix = x % 32;
		final int iy = y % 32;
		int[] tile = tiles[bx][by];
		if (tile == null) {
			tile = new int[32];
			tiles[bx][by] = tile;
		}
		tile[iy] &= ~(1 << ix);
	}

	/**
	 * Checks if the flag at the given cell is set.
	 */
	public boolean isSet(final int x, final int y) {
		final int bx = x / 32;
		final int by = y / 32;
		final int[] tile = tiles[bx][by];
		if (tile == null) {
			return false;
		}
		final int ix = x % 32;
		final int iy = y % 32;
		return ((tile[iy] & (1 << ix)) != 0);
	}

	public static Action zoomOut() {
		return zoomOut(0.4f, Interpolation.swingIn);
	}

	public static Action fadeOut() {
		return fadeOut(0.4f);
	}

	public static Action fadeOut(final float duration) {
		return FadeAction.fadeOut(null, duration, Interpolation.fade);
	}

	public static Action zoomOut(final float duration, final Interpolation interp) {
		return Actions.parallel(TransitionActions.origin(Align.center),
				TransitionActions.transform(true),
				FadeAction.fadeOut(duration),
				Actions.sequence(TransitionActions.scale(1.f, 1.f, 0.f, 0.f, duration, interp),
						TransitionActions.transform(false)));
	}
}
