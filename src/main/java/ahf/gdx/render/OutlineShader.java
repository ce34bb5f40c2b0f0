/*
 * A shader pass that draws a mesh's indexBuffer set. It also uploads the bare projection as u_proj
 * alongside the combined u_projTrans.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

@SuppressWarnings("all")
strictfp public class OutlineShader extends ShaderPass {
    public OutlineShader(ShaderProgram program) {
        super(program);
    }

    @Override
    protected final RenderSet getRenderSet(VertexMesh source) {
        return source.indexBuffer;
    }

    /**
     * Uniforms apply to the bound program, so call these setters after begin.
     */
    public void setWidth(float width) { program.setUniformf("u_width", width); }
    public final void setFuzziness(float fuzziness) { program.setUniformf("u_fuzziness", fuzziness); }

    @Override protected final void uploadProjection(Matrix4 combined) {
        super.uploadProjection(combined);
        program.setUniformMatrix("u_proj", getProjection());
    }
}
