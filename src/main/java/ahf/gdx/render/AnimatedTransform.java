/*
 * Keeps seven tweens whose current values computeTransform turns into one Affine2: slots 0 and 1
 * are translation, 2 and 3 are scale, 4 is the rotation in radians, and 5 and 6 are shear. Setting
 * current values takes effect at once, while setting target values is animated; update advances
 * every tween each frame and rebuilds the matrix while any tween is still running. The fit methods
 * derive translation and scale from the source mesh's bounds so that the mesh lands inside a given
 * rectangle.
 */
package ahf.gdx.render;

import ahf.gdx.action.ValueTweenAction;
import ahf.gdx.shape.Bounds;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/** An affine transformation whose translation, scale, rotation and shear are each driven by a tween. */
public final strictfp class AnimatedTransform {

    protected final VertexMesh source;
    private Affine2 transform;
    private ValueTweenAction[] tweens;

    public AnimatedTransform(VertexMesh source) {
        this.source = source;
        this.transform = new Affine2();
        tweens = new ValueTweenAction[7];
        for (int i = 0; i < tweens.length; i++)
            tweens[i] = new ValueTweenAction(0f, 0.4f);
    }

    public final AnimatedTransform computeTransform() {
        float trX = tweens[0].getCurrent(),
                trY = tweens[1].getCurrent(),
                scX = tweens[2].getCurrent(),
                scY = tweens[3].getCurrent(),
                ang = tweens[4].getCurrent(),
                shX = tweens[5].getCurrent(),
                shY = tweens[6].getCurrent();

        // Builds translation, rotation and scale in one call. Shear is then multiplied on the
        // right, so it acts on points before scale, and it is skipped when both shear values are
        // 0.
        transform.setToTrnRotRadScl(trX, trY, ang, scX, scY);
        if (shX != 0 || shY != 0)
            transform.shear(shX, shY);
        return this;
    }

    public final boolean update(float delta) {
        boolean animating = false;
        for (ValueTweenAction tween: tweens) {
            // Completion is read before act, so a tween that finishes during this call still
            // counts as animating and the matrix picks up its final value. The method returns true
            // only when every tween was already complete.
            animating |= !tween.isComplete();
            tween.act(delta);
        }
        if (animating) computeTransform();
        return !animating;
    }

    public final Affine2 getTransform() {
        return transform;
    }

    /**
     * Slot 2 holds the x scale read by computeTransform, and slot 4 holds the rotation angle in
     * radians.
     */
    public final ValueTweenAction getOffsetX() { return tweens[2]; }
    public final ValueTweenAction getRotation() { return tweens[4]; }

    /**
     * Writes the target values of slots 0 and 1, which computeTransform reads as translation, so
     * later update calls animate the move.
     */
    private AnimatedTransform setScaleTo(float x, float y) {
        tweens[0].setTargetValue(x);
        tweens[1].setTargetValue(y);
        return this;
    }

    private AnimatedTransform setScale(float x, float y) {
        tweens[0].setCurrent(x);
        tweens[1].setCurrent(y);
        return this;
    }

    /**
     * Sets the current values of slots 2 and 3, the scale, without rebuilding the matrix.
     */
    public final AnimatedTransform setOffset(float x, float y) {
        tweens[2].setCurrent(x);
        tweens[3].setCurrent(y);
        return this;
    }

    public final AnimatedTransform setOffsetTo(float x, float y) {
        tweens[2].setTargetValue(x);
        tweens[3].setTargetValue(y);
        return this;
    }

    /**
     * Jumps every tween to the same progress and rebuilds the matrix at once; setDuration and
     * setInterpolation do not rebuild it.
     */
    public final AnimatedTransform setProgress(float progress) {
        for (ValueTweenAction tween: tweens)
            tween.setProgress(progress);
        computeTransform();
        return this;
    }

    public final AnimatedTransform setDuration(float duration) {
        for (ValueTweenAction tween: tweens)
            tween.setDuration(duration);
        return this;
    }

    public final AnimatedTransform setInterpolation(Interpolation interpolation) {
        for (ValueTweenAction tween: tweens)
            tween.setInterpolation(interpolation);
        return this;
    }

    public final AnimatedTransform restart() {
        for (ValueTweenAction tween: tweens)
            tween.restart();
        return this;
    }

    public final AnimatedTransform fit(float originX, float originY, float width, float height) {
        return fitScaled(originX, originY, width, height, Scaling.fit);
    }

    private AnimatedTransform fitScaled(float originX, float originY, float width, float height, Scaling scaling) {
        return this.fitAligned(originX, originY, width, height, scaling, Align.center);
    }

    public final AnimatedTransform fitAligned(float originX, float originY, float width, float height, Scaling scaling, int alignment) {
        return fitInternal(originX, originY, width, height, scaling, alignment, false);
    }

    public final AnimatedTransform fillTo(float originX, float originY, float width, float height) {
        return fillScaled(originX, originY, width, height, Scaling.fit);
    }

    private AnimatedTransform fillScaled(float originX, float originY, float width, float height, Scaling scaling) {
        return this.fillAligned(originX, originY, width, height, scaling, Align.center);
    }

    private AnimatedTransform fillAligned(float originX, float originY, float width, float height, Scaling scaling, int alignment) {
        // Centers the result with Align.center whatever alignment is passed, and sets target
        // values through the fill path.
        return fitInternal(originX, originY, width, height, scaling, Align.center, true);
    }

    private AnimatedTransform fitInternal(float originX, float originY, float width, float height, Scaling scaling, int alignment, boolean fill) {
        final Bounds bounds = source.getBounds();
        final float sourceWidth = bounds.getWidth(), sourceHeight = bounds.getHeight();

        // Scaling returns the size the source takes inside width x height, and the alignment then
        // places that size within the rectangle.
        Vector2 size = scaling.apply(sourceWidth, sourceHeight, width, height);
        float viewportWidth = size.x, viewportHeight = size.y;
        float viewportX, viewportY;
        if ((alignment & Align.left) != 0)
            viewportX = 0f;
        else if ((alignment & Align.right) != 0)
            viewportX = width - viewportWidth;
        else
            viewportX = width / 2f - (viewportWidth / 2f);
        if ((alignment & Align.top) != 0)
            viewportY = height - viewportHeight;
        else if ((alignment & Align.bottom) != 0)
            viewportY = 0f;
        else
            viewportY = height / 2f - (viewportHeight / 2f);

        // Example: bounds from (10, 20) sized 100 x 50, fitted to 200 x 200 with Scaling.fit, give
        // a 200 x 100 size centered at viewport (0, 50). Scale is then 2 by 2, offX is originX -
        // 20 and offY is originY + 10, which maps the bounds' min corner onto the viewport corner.
        // A zero source width or height makes these divisions infinite or NaN.
        float scaleX = viewportWidth / sourceWidth, scaleY = viewportHeight / sourceHeight;
        float offX = originX + viewportX - scaleX * bounds.getMinX(), offY = originY + viewportY - scaleY * bounds.getMinY();
        // Fill only sets targets and leaves the matrix for update to rebuild, while the fit path
        // sets current values and rebuilds immediately.
        if (fill)
            return setScaleTo(offX, offY).setOffsetTo(scaleX, scaleY);
        return setScale(offX, offY).setOffset(scaleX, scaleY).computeTransform();
    }

}
