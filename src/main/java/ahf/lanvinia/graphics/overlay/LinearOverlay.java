/*
 * Base for value overlays drawn on a plain linear scale: conversions are identity and rise and
 * fall are linear, all final, so subclasses supply only values.
 */
package ahf.lanvinia.graphics.overlay;

import com.badlogic.gdx.math.Interpolation;

public abstract class LinearOverlay extends ValueOverlay {
    @Override
    protected final Interpolation getRiseInterpolation() {
        return Interpolation.linear;
    }

    @Override
    protected final Interpolation getFallInterpolation() {
        return Interpolation.linear;
    }

    @Override
    protected final float toScale(float value) {
        // implied 1:1
        return value;
    }

    @Override
    protected final float fromScale(float value) {
        // implied 1:1
        return value;
    }

}
