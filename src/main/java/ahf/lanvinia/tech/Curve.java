package ahf.lanvinia.tech;

import com.badlogic.gdx.math.Interpolation;

/**
 * Progress-to-value relation of a TechBonus or an AreaOfEffect. tech.data and aoe.data store the
 * ordinals, so constants may only be appended.
 */
public strictfp enum Curve {
	
	LINEAR(Interpolation.linear),
	
	/** Most of the value comes early. */
	FAST_SLOW(Interpolation.fastSlow),
	
	/** Most of the value comes late. */
	SLOW_FAST(Interpolation.slowFast),
	
	/** Slow at both ends. */
	SMOOTH(Interpolation.smooth);
	
	/** All constants, in ordinal order. */
	public static final Curve[] VALUES = values();
	
	private final Interpolation interpolation;
	
	Curve (Interpolation interpolation) {
		this.interpolation = interpolation;
	}
	
	/**
	 * Converts a data index to its constant.
	 *
	 * @param i the ordinal
	 * @return the curve
	 */
	public static Curve fromIndex (int i) {
		return VALUES[i];
	}
	
	/**
	 * The value at given progress, 0 at 0 and 1 at 1.
	 *
	 * @param t the progress
	 * @return the value
	 */
	public final float evaluate (float t) {
		return this.interpolation.apply(t);
	}
	
}
