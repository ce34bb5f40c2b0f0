package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/**
 * Clamps input to 0..1, then applies libGDX pow2Out easing. The country slider draws through it.
 */
final strictfp class PowOutInterpolation extends Interpolation {

  @Override
  public final float apply (final float a) {
    return pow2Out.apply(MathUtils.clamp(a, 0f, 1f));
  }
  
}
