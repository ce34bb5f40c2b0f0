/*
 * A touchpad that, while the knob is off centre, draws a deformed compass shape with custom
 * shaders on top of the normal touchpad drawing. At rest it draws only a static foreground
 * drawable. The constructor builds two meshes from four arc triangles and four line quads each,
 * placed 45 degrees apart; the top mesh bends one way and the bottom mesh the other. The geometry
 * is in unit space and is scaled to pixels by an affine transform at draw time. The sizes come
 * from the skin nine-patches and are recomputed on every layout.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.shaders.DeformationShaderFactory;
import ahf.gdx.gl.cache.GlState;
import ahf.gdx.shape.Batchable;
import ahf.gdx.shape.Figure;
import ahf.gdx.d.array.IndexList;
import ahf.gdx.geom.shape.AttributedPolygonBuilder;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;

public final strictfp class CompassPad extends Touchpad implements Disposable {

    private final NinePatch backgroundPatch, knobPatch;
    private final Batchable topMesh, bottomMesh;

    private final DeformationShaderFactory renderer;
    private final Affine2 transform = new Affine2();

    private final Drawable foregroundDrawable;

    /**
     * scale is pixels per nine-patch unit, and radius is the inner disk radius in pixels, with the
     * patch padding excluded.
     */
    private float radius, scale;
    private float knobRadius, borderWidth, innerRatio;

    private final Color tint = new Color();

    public CompassPad() {
        super(0f, GameAssets.getSkin());

        VertexAttribute a_deformable = new VertexAttribute(com.badlogic.gdx.graphics.VertexAttributes.Usage.Generic, 1, "a_deformable");

        topMesh = new Batchable(4, a_deformable);
        bottomMesh = new Batchable(4, a_deformable);

        backgroundPatch = GameAssets.getSkin().getPatch("compass-bg");
        foregroundDrawable = GameAssets.getSkin().getDrawable("compass-fg");
        knobPatch = GameAssets.getSkin().getPatch("compass-knob");

        updateSizes();

        float startAngle = 0;
        Vector2 vv0 = new Vector2(), vv1 = new Vector2();

        // Four passes of 90 degrees cover the full circle: arcs start at 0, 90, 180 and 270
        // degrees, and lines at 45, 135, 225 and 315.
        for (int i = 0; i < 4; i++) {
            topMesh.add(buildArc(startAngle, 1, vv0, vv1));
            bottomMesh.add(buildArc(startAngle, -1, vv0, vv1));

            startAngle += 45;
            topMesh.add(buildLine(startAngle, 1, vv0));
            bottomMesh.add(buildLine(startAngle, -1, vv0));

            startAngle += 45;
        }

        // The meshes take innerRatio as it is when they are built here; later layouts change
        // innerRatio but do not rebuild them.
        topMesh.build();
        bottomMesh.build();

        renderer = new DeformationShaderFactory();
    }

    @Override
    public final void layout() {
        super.layout();

        updateSizes();
    }

    /**
     * Worked example: a background patch 100 wide with 10 padding on each side, on an actor 200
     * wide, gives scale 2 and radius (200 - 20 - 20) / 2 = 80. innerRatio is the knob radius
     * divided by that radius.
     */
    private void updateSizes() {
        scale = getWidth() / backgroundPatch.getTotalWidth();

        radius = (getWidth() - scale * backgroundPatch.getPadLeft() - scale * backgroundPatch.getPadRight()) / 2f;
        knobRadius = (scale * (knobPatch.getTotalWidth() - knobPatch.getPadLeft() - knobPatch.getPadRight())) / 2f;

        borderWidth = knobRadius * 0.15f;
        innerRatio = knobRadius / radius;
    }

    /**
     * Builds a quad from the inner ring at angle, turns it by dir times 45 degrees, and runs it
     * out to 0.5 along angle. The trailing float on each point is its a_deformable value.
     */
    private Figure buildLine(float angle, int dir, Vector2 vv0) {
        AttributedPolygonBuilder builder = new AttributedPolygonBuilder(4, 1);

        builder.addPoint(vv0.set(innerRatio, 0).rotate(angle), 1f);
        builder.addPoint(vv0.set(innerRatio, 0).rotate(angle + dir * 45), 1f);

        builder.addPoint(vv0.set(innerRatio + 0f, 0).rotate(angle + dir * 45), 1f);
        builder.addPoint(vv0.set(0.5f, 0).rotate(angle), 1f);

        return new Figure(builder.buildPolygon(), IndexList.QUAD);
    }

    /**
     * Builds a triangle from the inner ring, a point 30% of the way toward the 0.5 ring turned by
     * dir times 45 degrees, and an outer tip at 0.8. The tip has a smaller deformable weight of
     * 0.75. vv1 is only scratch space here.
     */
    private Figure buildArc(float angle, int dir, Vector2 vv0, Vector2 vv1) {
        AttributedPolygonBuilder builder = new AttributedPolygonBuilder(3, 1);

        builder.addPoint(vv0.set(innerRatio + 0f, 0).rotate(angle), 1f);

        builder.addPoint(vv0.interpolate(vv1.set(0.5f, 0).rotate(angle + dir * 45), 0.3f, Interpolation.linear), 1f);

        builder.addPoint(vv0.set(0.8f, 0).rotate(angle), 0.75f);

        return new Figure(builder.buildPolygon(), IndexList.TRIANGLE);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Centre of the inner disk in stage coordinates, offset by the scaled left and bottom
        // padding.
        float cx = getX() + scale * backgroundPatch.getPadLeft() + radius;
        float cy = getY() + scale * backgroundPatch.getPadBottom() + radius;

        // Knob at rest: only the static foreground is drawn
        if (getKnobPercentX() == 0 && getKnobPercentY() == 0) {
            // The foreground is drawn at 80% of the radius. For example, a radius of 80 gives a
            // square 128 on each side.
            float r2 = radius * 2 * 0.8f;

            foregroundDrawable.draw(batch, cx - radius * 0.8f, cy - radius * 0.8f, r2, r2);
            return;
        }

        float alpha = parentAlpha * 0.75f;

        // The batch is ended because the shaders below draw on their own; it is begun again before
        // returning, so the caller's batch state is unchanged.
        batch.end();

        // Knob percentages become a unit-space offset. For example, a percent of 1 with innerRatio
        // 0.25 gives an offset of 0.75.
        float offX = getKnobPercentX() * (1 - innerRatio);
        float offY = getKnobPercentY() * (1 - innerRatio);

        // Translates to the disk centre and scales unit geometry by radius.
        transform.setToTrnScl(cx, cy, radius, radius);
        renderer.setTransform(transform);

        tint.set(getColor());

        GlState.reset();

        renderer.meshShader.begin();
        renderer.setProjection(batch.getProjectionMatrix());

        // Alphas for the top fill, bottom fill and outlines are in the ratio 0.25, 1 and 0.5. With
        // full actor and parent alpha these give 0.1875, 0.75 and 0.375.
        tint.a = getColor().a * alpha * 0.25f;
        renderer.meshShader.setColor(tint);
        renderer.meshShader.setDeformation(offX, offY);

        renderer.meshShader.renderBatchable(topMesh);

        tint.a = getColor().a * alpha;
        renderer.meshShader.setColor(tint);
        renderer.meshShader.renderBatchable(bottomMesh);

        renderer.meshShader.end();

        tint.a = getColor().a * alpha * 0.5f;

        renderer.linesShader.begin();
        renderer.linesShader.setWidth(borderWidth);
        renderer.linesShader.setColor(tint);
        renderer.linesShader.setDeformation(offX, offY);

        renderer.linesShader.renderBatchable(topMesh);
        renderer.linesShader.renderBatchable(bottomMesh);

        renderer.linesShader.end();

        batch.begin();
    }

    @Override
    public final void dispose() {
        // Only the meshes and shaders made here are released; the nine-patches and drawable belong
        // to the skin.
        bottomMesh.dispose();
        topMesh.dispose();

        renderer.dispose();
    }

}
