/*
 * Shader pass that draws a mesh's fill set, the one VertexMesh builds from its figures' polygons.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public strictfp class MeshShader extends ShaderPass
{
    public MeshShader(ShaderProgram shader)
    {
        super(shader);
    }

    @Override
    protected final RenderSet getRenderSet(VertexMesh mesh)
    {
        return mesh.mesh;
    }
}
