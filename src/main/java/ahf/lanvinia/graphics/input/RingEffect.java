package ahf.lanvinia.graphics.input;

import ahf.lanvinia.graphics.shaders.LinesShaderFactory;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.render.AnimatedTransform;
import ahf.gdx.render.VertexMesh;
import ahf.gdx.render.ViewportManager;
import ahf.gdx.gl.cache.GlState;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import static app.lanvinia.GameApp.mapView;
import static ahf.lanvinia.app.MapAssets.getDisc;

/**
 * Area effect drawn as an inner ring plus three rotated, flattened rings that pulse and turn
 * around the cursor. initShapes builds the animations from the current size. Each render moves
 * them to the cursor's world position, advances them, and draws them with the lines shader. When
 * the animation reports a refresh, the outer rings get new size and rotation targets.
 */
final strictfp class RingEffect extends AreaEffect {
    private AnimatedTransform   innerRing;
    private AnimatedTransform[] rings;

    protected RingEffect(final CommandController owner, final TargetListener listener) {
        super(owner, listener);
    }

    @Override
    protected final void initShapes() {
        final VertexMesh disc = getDisc();
        // Size is treated as a radius, so for size 10 the rings grow toward offset 20.
        final float diameter = 2 * size;
        innerRing =
                disc.buildPoint(0, 0)
                        .setDuration(0.5f)
                        .setOffsetTo(diameter, diameter);
        rings = new AnimatedTransform[3];
        for (int i = 0; i < rings.length; i++) {
            final AnimatedTransform ring = disc.buildPoint(0, 0);
            // Start angles are spread over half a turn: 0, π/3 and 2π/3 for three rings.
            ring.getRotation()
                    .setCurrent((float) i * MathUtils.PI / rings.length);
            rings[i] = ring.setDuration(0.5f)
                    .setInterpolation(Interpolation.fade)
                    .setOffsetTo(diameter, diameter * 0.25f);
        }
    }

    @Override
    public final void render() {
        final ViewportManager vp = mapView.getCamera();
        final Vector2 point = vp.unproject(Gdx.input.getX(), Gdx.input.getY());
        // The cursor's world position becomes the translation, so every shape is drawn around the
        // pointer.
        transform.setToTranslation(point);

        final float delta = Gdx.graphics.getDeltaTime();
        final float diameter = 2 * size;
        // Beta rises from 0 to 1 as the first ring's width goes from 0.8 to 0.9 of the diameter;
        // with diameter 20 and offset 17, 17/20 = 0.85 gives beta 0.5.
        final float beta =
                MathUtils.clamp(MathUtils.norm(0.8f, 0.9f, rings[0].getOffsetX().getCurrent() / diameter), 0f, 1f);
        innerRing.update(delta);
        boolean refresh = false;
        for (final AnimatedTransform ring : rings) {
            // Each pass overwrites refresh, so it ends up holding the last ring's update result.
            refresh = ring.update(delta);
        }
        GlState.reset();

        final LinesShaderFactory shape = GameStage.getLinesFactory();
        shape.setProjection(vp.getCamera().combined);
        shape.setTransform(transform);
        shape.linesShader.begin();
        // Line widths are scaled by size divided by the camera zoom.
        final float div = size / vp.getZoom();
        shape.linesShader.setLineWidth(div * 0.1f);
        shape.linesShader.setColor(color);
        shape.linesShader.renderTransformed(innerRing);
        // Outer ring width runs from a quarter of div at beta 0 to half at beta 1, fuzziness from
        // 0.5 to 0.75, and alpha falls to half the colour's alpha as beta reaches 1.
        shape.linesShader.setLineWidth(div * 0.5f * (0.5f + beta * 0.5f));
        shape.linesShader.setFuzziness(0.5f + beta * 0.25f);
        shape.linesShader.setColorRgba(color.r, color.g, color.b, color.a * (1 - beta * 0.5f));
        for (final AnimatedTransform ring : rings) {
            shape.linesShader.renderTransformed(ring);
        }

        shape.linesShader.end();
        // The transform is cleared so that later users of the shared lines factory do not inherit
        // the cursor translation.
        shape.setTransform((Affine2) null);

        if (refresh) {
            final float innerSize = diameter * 0.9f;
            final float outerSize = diameter * 0.8f;
            for (int i = 0; i < rings.length; i++) {
                final AnimatedTransform ring = rings[i];
                // Rings below 0.9 of the diameter head to 0.9, the rest to 0.8, so widths swing
                // between the two; the initial full-diameter width first shrinks to 0.8.
                final float s =
                        ring.getOffsetX().getCurrent() < innerSize ? innerSize : outerSize;
                // Height is 0.27 to 0.3 of the width, and rotation advances by 0.0125π per
                // retarget at beta 0 down to 0.005π at beta 1.
                ring.setOffsetTo(s, s * 0.3f * (0.9f + 0.1f * beta))
                        .getRotation()
                        .setTargetValue(ring.getRotation()
                                .getCurrent() + (0.005f + (1 - beta) * 0.0075f) * MathUtils.PI);
            }
        }
    }
}
