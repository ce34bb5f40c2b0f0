/*
 * Owns a native byte buffer of indices and a GL element-array buffer handle, both created in the
 * constructor. Subclasses write indices through typed views of buffer. The first bind after
 * construction uploads the bytes up to buffer.limit(), and later binds only bind the handle.
 * dispose releases both, and bind throws after that because the handle is 0.
 */
package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;

public abstract class AbstractIndexBuffer implements IndexData {
    final ByteBuffer buffer;
    private int handle;
    private boolean dirty;
    private int usage;
    protected final boolean isStatic;

    public AbstractIndexBuffer(boolean isStatic, int maxIndices) {
        dirty = true;

        // isStatic is true only when maxIndices is 0, and such a buffer still gets room for one
        // index. The constructor's isStatic argument only picks the GL usage hint.
        this.isStatic = maxIndices == 0;
        if (this.isStatic) maxIndices = 1;

        this.buffer = BufferUtils.newUnsafeByteBuffer(maxIndices * getBytesPerIndex());

        handle = Gdx.gl20.glGenBuffer();
        usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;
    }

    @Override
    public final void bind() {
        if (handle == 0)
            throw new GdxRuntimeException("No buffer allocated!");

        Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, handle);

        if (dirty) {
            Gdx.gl20.glBufferData(GL20.GL_ELEMENT_ARRAY_BUFFER, buffer.limit(), buffer, usage);
            dirty = false;
        }
    }

    @Override
    public final void unbind() {
        Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose() {
        Gdx.gl20.glBindBuffer(GL20.GL_ELEMENT_ARRAY_BUFFER, 0);
        Gdx.gl20.glDeleteBuffer(handle);
        handle = 0;
        BufferUtils.disposeUnsafeByteBuffer(buffer);
    }
}
