/*
 * Per-frame colour filter that briefly blends a colour toward the allied or hostile colour,
 * returning TRUE once its time is up and FALSE while running.
 */
package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.graphics.palette.UiColor;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import java.util.function.Function;

final class PulseColorFunction implements Function {
    private float intensity;
    private float delta;
    private float elapsed;
    private float duration;

    public PulseColorFunction(float delta, float duration) {
        this.delta = delta;
        this.duration = duration;
        // A change of 27 gives intensity 0.27, whose 0.33 power used below is about 0.65.
        intensity = Math.abs(delta) / 100f;
    }

    @Override
    public final Object apply(Object object) {
        final Color color = (Color) object;

        final float delta = Gdx.graphics.getDeltaTime();
        elapsed += delta;

        float progress = MathUtils.clamp(elapsed / duration, 0f, 1f);
        if (progress >= 1f) {
            // pulse finished
            return Boolean.TRUE;
        }

        // With b the bounce value, 1 - |2b - 1| is 0 at b of 0 or 1 and peaks at b of 0.5; a zero
        // or negative change pulls toward hostile.
        MapOverlay.sharedColor.setHSB(color).lerpHSB(
                this.delta > 0
                        ? UiColor.ALLIED_COLOR.getColor()
                        : UiColor.HOSTILE_COLOR.getColor(),
                (float) ((1f - Math.abs(Interpolation.bounce
                        .apply(progress) * 2f - 1f))
                        * FastMath.fastPow(intensity, 0.33)));
        color.set(MapOverlay.sharedColor.HSBtoRGB());
        return Boolean.FALSE;
    }
}
