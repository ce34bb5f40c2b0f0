/*
 * Draws an area marker that follows the mouse. Each frame the mouse pixel is unprojected to world
 * coordinates and applied as a translation on the shared lines shader. initShapes runs on
 * activation and uses the current size to build three disc animations that grow over one second.
 * render advances them, draws a thin outer ring and then two thicker, fuzzy rings whose alpha
 * drops as they expand, and restarts the two pulses once they finish.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.graphics.shaders.LinesShaderFactory;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.render.AnimatedTransform;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.render.ViewportManager;
import ahf.gdx.gl.cache.GlState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;

import static app.lanvinia.GameApp.mapView;
import static ahf.lanvinia.app.MapAssets.getDisc;

/**
 * Cursor marker with one fixed outer disc and two pulses that fade as they grow.
 */
final strictfp class PulseEffect extends AreaEffect {
    private AnimatedTransform outerPulse;
    private AnimatedTransform midPulse;
    private AnimatedTransform innerPulse;

    protected PulseEffect(final CommandController owner, final TargetListener listener) {
        super(owner, listener);
    }

    @Override
    protected final void initShapes() {
        final VertexMesh disc = getDisc();
        // d is the full diameter. For example, size 10 grows each disc to 20 by 20.
        final float d = 2 * size;
        outerPulse =
                disc.buildPoint(0, 0)
                        .setDuration(1.f)
                        .setOffsetTo(d, d);
        midPulse =
                disc.buildPoint(0, 0)
                        .setDuration(1.f)
                        .setOffsetTo(d, d);
        // The inner pulse starts halfway through, so it stays half a cycle behind the middle one.
        innerPulse =
                disc.buildPoint(0, 0)
                        .setDuration(1.f)
                        .setOffsetTo(d, d)
                        .setProgress(0.5f);
    }

    @Override
    public final void render() {
        final ViewportManager vp = mapView.getCamera();
        final Vector2 point = vp.unproject(Gdx.input.getX(), Gdx.input.getY());
        // The mouse position is read directly, so the marker follows the cursor even on frames
        // without input events.
        transform.setToTranslation(point);

        final float delta = Gdx.graphics.getDeltaTime();
        // The outer disc is never restarted. After its one-second run it stays at full size.
        outerPulse.update(delta);
        // Only the two pulses keep their completion flags, because only they loop.
        final boolean midDone = midPulse.update(delta);
        final boolean innerDone = innerPulse.update(delta);

        GlState.reset();

        final LinesShaderFactory shape = GameStage.getLinesFactory();
        shape.setProjection(vp.getCamera().combined);
        shape.setTransform(transform);
        shape.linesShader.begin();
        // Dividing by zoom keeps widths steady on screen. For example, size 10 at zoom 2 gives div
        // 5, so the outer line is 0.5 wide and the pulses 2.5.
        final float div = size / vp.getZoom();
        shape.linesShader.setLineWidth(div * 0.1f);
        shape.linesShader.setColor(color);
        shape.linesShader.renderTransformed(outerPulse);
        shape.linesShader.setLineWidth(div * 0.5f);
        // Set once, this fuzziness applies to both pulses drawn after it.
        shape.linesShader.setFuzziness(0.75f);
        shape.linesShader.setColorRgba(color.r, color.g, color.b,
                color.a * (1.f - midPulse.getOffsetX().getProgress()));
        shape.linesShader.renderTransformed(midPulse);
        shape.linesShader.setColorRgba(color.r, color.g, color.b,
                color.a * (1.f - innerPulse.getOffsetX().getProgress()));
        shape.linesShader.renderTransformed(innerPulse);

        shape.linesShader.end();
        // Clears the transform so later users of the shared renderer are not shifted to the
        // cursor.
        shape.setTransform((Affine2) null);

        // Restarts happen after drawing, so the finished frame shows the last state.
        if (midDone) {
            midPulse.restart();
        }
        if (innerDone) {
            innerPulse.restart();
        }
    }
}
