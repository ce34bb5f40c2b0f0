/*
 * Pairs a vertex buffer with an index buffer and draws them with a shader program. The constructor
 * picks a VAO-backed vertex buffer when GL30 is available. It picks an int index buffer once
 * maxVertices reaches 65536, so 70000 vertices get 32-bit indices. Each mesh is registered in a
 * static list per Application, and dispose removes it and frees both buffers.
 */
package ahf.gdx.render;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.VertexBufferObject;
import com.badlogic.gdx.graphics.glutils.VertexBufferObjectWithVAO;
import com.badlogic.gdx.graphics.glutils.VertexData;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
strictfp public final class Mesh implements Disposable {

    private boolean ready;

    private static Map<Application, Array<Mesh>> managedMeshes = new HashMap<>();
    private VertexData vertices;
    final IndexData indices;
    private boolean dirty = true;

    public Mesh(boolean isStatic, int maxVertices, int maxIndices, VertexAttributes attributes) {
        new Vector3();

        // @off
        vertices = Gdx.gl30 != null ?
                new VertexBufferObjectWithVAO(true, maxVertices, attributes) :
                new VertexBufferObject(true, maxVertices, attributes);
        // @on
        indices = (maxVertices < (1 << 16)) ? new ShortIndexBuffer(maxIndices) : new IntIndexBuffer(maxIndices);
        ready = false;

        Application app = Gdx.app;
        // The list is keyed by Gdx.app and created on first use, so put is needed to store a new
        // list.
        Array<Mesh> meshes = managedMeshes.get(app);
        if (meshes == null)
            meshes = new Array<>();
        meshes.add(this);
        managedMeshes.put(app, meshes);
    }

    /**
     * @param primitiveType The primitive constant passed to
     *                      {@link com.badlogic.gdx.graphics.GL20#glDrawElements(int, int, int, int)} and
     *                      {@link com.badlogic.gdx.graphics.GL20#glDrawArrays(int, int, int)}.
     * */
    public final void render(ShaderProgram program, int primitiveType) {
        // Draws indexed when the index buffer reports capacity, and otherwise draws one element
        // per vertex. With capacity but no indices yet, count is 0 and nothing is drawn.
        int count = indices.getMaxIndices() > 0 ? indices.getNumIndices() : vertices.getNumVertices();

        boolean worldBuffer = dirty;

        if (count == 0) return;

        // Binding and unbinding happen only while dirty is set; otherwise the draw uses whatever
        // buffers are already bound.
        if (worldBuffer) {
            vertices.bind(program, null);
            if (indices.getNumIndices() > 0) indices.bind();
        }

        if (indices.getNumIndices() > 0)
            Gdx.gl20.glDrawElements(primitiveType, count, indices.getType(), 0 * indices.getBytesPerIndex());
        else
            Gdx.gl20.glDrawArrays(primitiveType, 0, count);

        if (worldBuffer) {
            vertices.unbind(program, null);
            if (indices.getNumIndices() > 0) indices.unbind();
        }
    }

    @Override
    public final void dispose() {
        // Removes this mesh by identity, then releases the GL and native memory; index bind throws
        // after this.
        if (managedMeshes.get(Gdx.app) != null)
            managedMeshes.get(Gdx.app).removeValue(this, true);
        vertices.dispose();
        indices.dispose();
    }

    public final FloatBuffer getVertexBuffer() {
        return vertices.getBuffer();
    }
}
