/*
 * Couples a lines shader and a mesh shader that share one state object. The public constructor
 * creates both through subclass hooks and points each shader's state back at this pair. It then
 * rejects the pair if either program failed to compile. setProjection and setTransform store
 * matrices and bump version on every call.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public abstract class ShaderPair<O extends OutlineShader, F extends MeshShader> implements Disposable
{
    public static final ShaderPair<OutlineShader, MeshShader> NONE = new NullShaderPair(true);

    public final O linesShader;
    public final F meshShader;

    protected final Matrix4 projectionMatrix = new Matrix4();
    protected final Matrix4 transformMatrix = new Matrix4(), combinedMatrix = new Matrix4();

    protected long version;
    protected boolean dirty;

    /**
     * The create hooks run before subclass fields are initialized, so they must not depend on
     * them.
     */
    public ShaderPair()
    {
        linesShader = createPrimary();
        linesShader.state = this;

        meshShader = createSecondary();
        meshShader.state = this;

        checkCompiled(linesShader.program);
        checkCompiled(meshShader.program);
    }

    protected ShaderPair(byte b)
    {
        this.linesShader = null;
        this.meshShader = null;
    }

    protected abstract O createPrimary();

    protected abstract F createSecondary();

    private static void checkCompiled(ShaderProgram shader)
    {
        if (!shader.isCompiled())
            throw new RuntimeException(shader.getLog());
    }

    public final void setProjection(Matrix4 projection)
    {
        projectionMatrix.set(projection);

        version++;
    }

    public final void setTransform(Affine2 transform)
    {
        if (transform == null)
            dirty = false;
        else
        {
            transformMatrix.set(transform);
            // dirty is true only for a non-null, non-identity transform; null clears it and keeps
            // the previous matrix.
            dirty = !transform.isIdt();
        }

        version++;
    }

    @Override
    public void dispose()
    {
        linesShader.dispose();

        meshShader.dispose();
    }
}
