/*
 * Value overlay whose colouring happens in a map shader. Values are written into the renderer's
 * value texture instead of tinting sprites. Sprite fills and outlines are therefore clear, except
 * on the hovered country, which gets selection colours. bindShader supplies the value texture, the
 * range offset and the data-mode texture. Values use a scale that is linear up to 4 and
 * logarithmic above.
 */
package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.graphics.shaders.MapShader;
import ahf.lanvinia.map.MapView;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

abstract class ShaderValueOverlay extends ValueOverlay {
    @Override
    protected final void applyValues(float[] values) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        MapState labelRenderer = worldMap.getLabelRenderer();
        labelRenderer.valueTexture.getFloatData().setFloats(values);
    }

    @Override
    protected final void setSpriteFill(ProvinceSprite sprite, float value) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        if (sprite.country.isSameAs(worldMap.getHovered())) {
            sprite.setFill(UiColor.SELECTION_COLOR.getColor());
        } else {
            sprite.setFill(Color.CLEAR);
        }
        // The raw value is still stored on the sprite whichever fill is chosen.
        sprite.setValue(value);
    }

    @Override
    protected final void setSpriteOutline(ProvinceSprite sprite, float value) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        if (sprite.country.isSameAs(worldMap.getHovered())) {
            sprite.setOutline(UiColor.SELECTION_OUTLINE_COLOR.getColor());
        } else {
            sprite.setOutline(Color.CLEAR);
        }
    }

    @Override
    public final void bindShader(MapShader shader) {
        MapView worldMap = GameApp.mapView;
        if (worldMap == null) {
            return;
        }

        super.bindShader(shader);
        shader.bindTexture("u_values", worldMap.getLabelRenderer().valueTexture);
        shader.setUniformf("u_range", getOffset());
        // The data-mode texture is bound to the shader's texture unit before the sampler is bound
        // by name.
        getDataMode().bindTexture(shader.getTextureUnit());
        shader.bindSampler("u_modeData");
    }

    @Override
    protected final float toScale(float value) {
        float sign = Math.signum(value);
        value = Math.abs(value);

        // Worked: 2 maps to 0.5, 4 to 1 and 40 to 2, so both branches meet at 4; fromScale turns 2
        // back into 40.
        if (value > 4f) {
            return (float) (FastMath.log10(value / 4f) + 1.0) * sign;
        }
        return value / 4f * sign;
    }

    @Override
    protected final float fromScale(float value) {
        float sign = Math.signum(value);
        value = Math.abs(value);

        if (value > 1f) {
            return (float) FastMath.fastPow(10d, value - 1f) * 4f * sign;
        }
        return value * 4f * sign;
    }

    @Override
    protected final Interpolation getRiseInterpolation() {
        return Interpolation.sine;
    }

    @Override
    protected final Interpolation getFallInterpolation() {
        return SineInverseInterpolation.sineInverse;
    }
}
