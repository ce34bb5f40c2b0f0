package ahf.lanvinia.graphics.overlay;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/**
 * Inverse of Interpolation.sine, so a legend position maps back to the value that sine coloured
 * there. For example, sine turns 0.25 into about 0.146, and this turns 0.146 back into 0.25.
 */
final strictfp class SineInverseInterpolation extends Interpolation {

	static final Interpolation sineInverse = new SineInverseInterpolation();

	@Override
	public final float apply(float alpha) {
		return (float) Math.acos(1f - 2f * alpha) / MathUtils.PI;
	}

}
