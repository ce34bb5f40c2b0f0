package ahf.lanvinia.graphics.shaders;

import app.lanvinia.GameApp;
import ahf.gdx.render.OutlineShader;
import ahf.gdx.render.ViewportManager;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;

/**
 * Line shader with a configurable cap and a width given in screen pixels.
 */
public strictfp class LinesShader extends OutlineShader {
    private float cap = 4f;

    public LinesShader(ShaderProgram program) { super(program); }

    /**
     * Reapplies the stored cap on every bind, since setCap only writes the uniform while the
     * program is bound.
     */
    @Override
    public final void begin() {
        super.begin();
        setCap(cap);
    }

    /**
     * Sets the width of the lines in screen pixel units.
     */
    @Override
    public final void setWidth(float pixels) {
        // Width is computed from the camera's current scale, so call it again after the zoom
        // changes.
        updateFromViewport(pixels, GameApp.mapView.getCamera());
    }

    /**
     * Updates the line width to be the width in pixels according to the scale of the viewport.
     *
     * @param pixels  The width in pixels
     * @param manager The viewport manager to use for the scale
     */
    public final void updateFromViewport(float pixels, ViewportManager manager) {
        Vector2 scale = manager.getUnitsPerPixel();
        float mult = Math.max(scale.x, scale.y);
        // Half width plus one unit-per-pixel of margin; e.g. 4 px at 1 unit per pixel gives width
        // 2, outer 3 and fuzziness 1 - 1/3 ≈ 0.67.
        float width = pixels / 2f, outer = width + mult;
        super.setWidth(outer);
        setFuzziness(1f - ((width - mult) / outer));
    }

    /**
     * Sets the raw line width without the viewport scaling.
     */
    public final void setLineWidth(float width) {
        super.setWidth(width);
    }

    public final void setCap(float cap) {
        this.cap = cap;
        if (isBound()) program.setUniformf("u_cap", cap);
    }
}
