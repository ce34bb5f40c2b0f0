/*
 * Eases alpha with libGDX pow2Out after clamping it into 0..1, so inputs outside that range map to
 * the curve's endpoints.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

final strictfp class ClampedPow2OutInterpolation extends Interpolation {

	@Override
	public final float apply(float alpha) {
		return Interpolation.pow2Out.apply(MathUtils.clamp(alpha, 0f, 1f));
	}

}
