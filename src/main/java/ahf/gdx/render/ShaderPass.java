/*
 * Wraps a shader program and uploads its projection uniform from a ShaderPair state before each
 * draw. A pass must be begun first, which binds the program. renderSource then uploads the
 * projection, or projection times transform, only when the state's version has changed.
 * renderTransformed instead uploads a per-object matrix built from an AnimatedTransform.
 * Subclasses choose which RenderSet of a mesh to draw, and a null set skips the draw.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import ahf.gdx.shape.Batchable;

@SuppressWarnings("all")
public abstract class ShaderPass implements Disposable {

    protected ShaderProgram program;
    protected ShaderPair<?, ?> state = ShaderPair.NONE;
    private boolean bound;
    private long lastVersion;

    protected ShaderPass(ShaderProgram program) { this.program = program; }

    /**
     * lastVersion is reset to -1 so the cached version no longer matches, and the next
     * updateTransform uploads again.
     */
    public void begin() { program.bind(); lastVersion = -1; bound = true; }
    public final void end() { lastVersion = -1; bound = false; }
    public final boolean isBound() { return bound; }

    protected final Matrix4 getProjection() { return state.projectionMatrix; }
    public final void setProjection(Matrix4 projection) { state.setProjection(projection); }
    public final void setTransform(Affine2 transform) { state.setTransform(transform); }

    protected void applyTransform(Affine2 transform) {
        // The result is projection * transformMatrix * transform, with the middle factor used only
        // when the state is dirty. lastVersion is then reset because the uniform now holds this
        // per-object matrix instead of the shared one.
        state.combinedMatrix.set(transform);
        if (state.dirty) state.combinedMatrix.mulLeft(state.transformMatrix);
        state.combinedMatrix.mulLeft(state.projectionMatrix);
        uploadProjection(state.combinedMatrix);
        lastVersion = -1;
    }

    protected void updateTransform() {
        // Skips the upload while the state's version equals the last one uploaded, so repeated
        // renderSource calls cost one upload per version.
        if (lastVersion != state.version) {
            if (state.dirty) {
                state.combinedMatrix.set(state.projectionMatrix).mul(state.transformMatrix);
                uploadProjection(state.combinedMatrix);
            } else
                uploadProjection(state.projectionMatrix);
            lastVersion = state.version;
        }
    }

    protected void uploadProjection(Matrix4 combined) { program.setUniformMatrix("u_projTrans", combined); }

    public final void setColor(Color color) { program.setUniformf("u_color", color); }
    public final void setColorRgba(float r, float g, float b, float a) {
        program.setUniformf("u_color", r, g, b, a);
    }

    protected abstract RenderSet getRenderSet(VertexMesh source);

    @SuppressWarnings("ConstantConditions")
    public final void renderTransformed(AnimatedTransform animation) {
        RenderSet render = getRenderSet(animation.source);
        if (render != null) {
            applyTransform(animation.getTransform());
            render.render(program);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void renderSource(VertexMesh source) {
        RenderSet render = getRenderSet(source);
        if (render != null) {
            updateTransform();
            render.render(program);
        }
    }

    /**
     * Builds the batch's mesh first if its figures changed, then draws it like renderSource.
     */
    public final void renderBatchable(Batchable batch) {
        batch.prepare();
        renderSource(batch.getMesh());
    }

    @Override
    public void dispose() {
        program.dispose();
    }
}
