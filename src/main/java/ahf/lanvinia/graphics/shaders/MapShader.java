/*
 * Binds the world map program and loads every uniform in bind: colors, the fixed world size,
 * special indices, camera bounds and stripe settings. It then hands out texture units from 1
 * upward: the palette first, the data map second, then anything the overlay binds through
 * bindTexture or bindTextureSource. Each sampler call sets the uniform to the current unit,
 * reactivates unit 0 and advances the counter, so the order of binds decides which unit each
 * sampler gets.
 */
package ahf.lanvinia.graphics.shaders;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.map.MapView;
import ahf.gdx.shape.Bounds;
import ahf.gdx.math.FastMath;
import ahf.gdx.render.PixelTexture;
import ahf.gdx.render.ViewportManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

/**
 * Shader program used to render the map. Each bind assigns the samplers to consecutive texture units.
 */
public final strictfp class MapShader extends ShaderProgram {
    public MapShader() {
        super(GameAssets.getDataString("MapVShader.glsl"), GameAssets.getDataString("MapFShader.glsl"));
        if (!isCompiled()) {
            throw new RuntimeException(getLog());
        }
    }

    /**
     * Next free texture unit. It is reset in each bind, so the count starts over for every bind
     * instead of growing.
     */
    private int textureUnit;

    @Override
    public final void bind() {
        super.bind();
        setUniformf("u_border_color", UiColor.BORDER_COLOR.getColor());
        setUniformf("u_world_width", 2048);
        setUniformf("u_world_height", 1024);
        setUniformf("u_water_index", MapView.toIndex((byte) -1) / 255f);
        setUniformf("u_lake_index", MapView.toIndex((byte) -2) / 255f);
        setUniformf("u_sky_index", MapView.toIndex((byte) -3) / 255f);
        Bounds bounds = GameApp.mapView.getCamera().getBounds();
        setUniformf("u_worldPosition", bounds.getMinX(), bounds.getMinY());
        setUniformf("u_viewport", bounds.getWidth(),
                bounds.getHeight() * GameApp.mapView.getCamera().getScaleY());
        setUniformf("u_conquest_stripe_mod", 0.0005F);
        setUniformf("u_conquest_stripe_mod_inv", 0.000375F);
        float mod = 8.333334e-05F;
        ViewportManager v = GameApp.mapView.getCamera();
        Vector2 scale = v.getPixelsPerUnit();
        // The fuzziness falls as the view's pixel diagonal grows. For example, a 1600 by 900 pixel
        // view has a diagonal of about 1835.8; multiplied by mod that gives about 0.153, so unit
        // is about 6.54.
        float unit = 1.0f / ((float) FastMath.hypot(v.getWorldWidth() * scale.x, v.getWorldHeight() * scale.y) * mod);
        setUniformf("u_conquest_stripe_fuzziness", unit);
        setUniformf("u_conquest_color", UiColor.CONQUEST_STRIPE_COLOR.getColor());
        // Samplers are assigned starting at texture unit 1
        textureUnit = 1;
        MapView mapView = GameApp.mapView;
        mapView.getLabelRenderer().colorTexture.bind(textureUnit);
        bindSampler("u_palette");
        mapView.getMapData().bindTexture(textureUnit);
        bindSampler("u_dataMap");
        // The overlay gets this shader, so any sampler it binds through it takes unit 3 or higher.
        mapView.getOverlay().bindShader(this);
    }

    /**
     * Returns the next unit to be assigned, not the last one used.
     */
    public final int getTextureUnit() { return textureUnit; }

    /**
     * The texture must already be bound to the current unit; this only points the sampler at it
     * and advances the counter.
     */
    public final void bindSampler(String name) {
        setUniformi(name, textureUnit);
        // Restore the default active texture unit
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        textureUnit++;
    }

    public final void bindTexture(String name, Texture texture) {
        texture.bind(textureUnit);
        bindSampler(name);
    }

    public final void bindTextureSource(String name, PixelTexture source) {
        source.bind(textureUnit);
        bindSampler(name);
    }
}
