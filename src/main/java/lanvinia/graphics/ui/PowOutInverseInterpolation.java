package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/**
 * Clamps input to 0..1, then applies libGDX pow2OutInverse, mapping a slider position back through
 * pow2Out.
 */
final strictfp class PowOutInverseInterpolation extends Interpolation {
  
  @Override
  public final float apply (final float a) {
    return pow2OutInverse.apply(MathUtils.clamp(a, 0f, 1f));
  }
}
