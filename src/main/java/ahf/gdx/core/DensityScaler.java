/*
 * Converts dp to pixels using the display density, taking 1 when density is at or below 0.5 or not
 * finite, and never returning less than 1; for example, 10 dp at density 1.5 gives 15.
 */
package ahf.gdx.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

public final strictfp class DensityScaler implements Scaler {

	@Override
	public final int scale(float dp) {
		float density = Gdx.graphics.getDensity();
		if (density <= 0.5F || !Float.isFinite(density)) {
			density = 1.0F;
		}

		return Math.max(1, MathUtils.round(dp * density));
	}
}
