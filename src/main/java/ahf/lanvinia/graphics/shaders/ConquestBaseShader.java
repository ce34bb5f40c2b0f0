/*
 * Draws conquest lines with a line shader that also samples a cache texture and positions
 * fragments by the camera's visible bounds. bindCache begins the program, then sets the camera and
 * cache uniforms. u_trans follows the last affine transform applied, or is set to the identity
 * when the transform is updated.
 */
package ahf.lanvinia.graphics.shaders;

import static ahf.lanvinia.app.GameAssets.loadShader;

import app.lanvinia.GameApp;
import ahf.gdx.shape.Bounds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix3;

public strictfp class ConquestBaseShader extends LinesShader {
    public ConquestBaseShader() {
        super(loadShader("ConquestLinesVShader.glsl", "ConquestLinesTFShader.glsl"));
        // A failed compile throws with the GLSL log, so a broken shader stops construction instead
        // of drawing nothing.
        if (!program.isCompiled()) {
            throw new RuntimeException(program.getLog());
        }
    }

    /**
     * Takes a program that is already loaded; this constructor does not check that it compiled.
     */
    public ConquestBaseShader(ShaderProgram program) { super(program); }

    public final void bindCache(Texture cache) {
        super.begin();
        Bounds bounds = GameApp.mapView.getCamera().getBounds();
        program.setUniformf("u_worldPosition", bounds.getMinX(), bounds.getMinY());
        program.setUniformf("u_viewport", bounds.getWidth(),
                bounds.getHeight() * GameApp.mapView.getCamera().getScaleY());
        program.setUniformf("u_cache_size", cache.getWidth(), cache.getHeight());
        cache.bind(1);
        program.setUniformi("u_cache", 1);
        // Switches back to unit 0 so that later texture binds with no unit given do not replace
        // the cache on unit 1.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }

    /**
     * Reused on every applyTransform call, so each call overwrites the previous matrix.
     */
    private final Matrix3 transform = new Matrix3();

    @Override
    protected final void applyTransform(Affine2 transform) {
        super.applyTransform(transform);
        this.transform.set(transform);
        program.setUniformMatrix("u_trans", this.transform);
    }

    @Override
    protected final void updateTransform() {
        super.updateTransform();
        program.setUniformMatrix("u_trans", identity);
    }

    /**
     * A new Matrix3 is the identity matrix; it is shared by all instances and never changed here.
     */
    private static final Matrix3 identity = new Matrix3();
}
