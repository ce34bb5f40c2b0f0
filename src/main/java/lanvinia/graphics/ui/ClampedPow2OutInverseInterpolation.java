/*
 * Reverses the clamped pow2Out easing by clamping alpha into 0..1 and then applying libGDX
 * pow2OutInverse, which maps a visual position back to a value.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

final strictfp class ClampedPow2OutInverseInterpolation extends Interpolation {

	@Override
	public final float apply(float alpha) {
		return Interpolation.pow2OutInverse.apply(MathUtils.clamp(alpha, 0f, 1f));
	}

}
