package ahf.gdx.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

/**
 * Pairs a mesh with a Primitive, and passes that primitive's count to Mesh.render.
 */
public strictfp class RenderPart implements Disposable {
    private final Primitive primitive;
    private Mesh mesh;
    
    public RenderPart(Mesh mesh, Primitive primitive) {
        this.mesh = mesh;
        this.primitive = primitive;
    }
    
    public void render(ShaderProgram shader) {
        mesh.render(shader, primitive.getVertexCount());
    }
    
    @Override
    public void dispose() {
        // The mesh is nulled, so a second dispose does nothing.
        if (mesh != null) {
            mesh.dispose();
            mesh = null;
        }
    }
}
