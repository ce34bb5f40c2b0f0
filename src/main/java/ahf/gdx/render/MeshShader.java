package ahf.gdx.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.render.buffer.MeshBuffer;

public strictfp class MeshShader extends ShaderPass
{
    public MeshShader(ShaderProgram shader)
    {
        super(shader);
    }

    /**
     * Hands the pass the mesh's vertex buffer, not its index buffer.
     */
    @Override
    protected final MeshBuffer renderBatchable(VertexMesh mesh)
    {
        return mesh.mesh;
    }
}
