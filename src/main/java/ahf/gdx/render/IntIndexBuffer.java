/*
 * Stores indices as 32-bit ints in an int view over the shared byte buffer, for GL_UNSIGNED_INT
 * draws.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;

public final strictfp class IntIndexBuffer extends AbstractIndexBuffer {
    private IntBuffer intView;

    public IntIndexBuffer(int maxIndices) { this(true, maxIndices); }

    private IntIndexBuffer(boolean ignored, int maxIndices) {
        super(true, maxIndices);
        intView = buffer.asIntBuffer();
        // Flipping both leaves the limit at 0, so there are no indices yet. addIndex throws
        // BufferOverflowException until setNumIndices raises the limit.
        intView.flip();
        buffer.flip();
    }

    @Override public final int getNumIndices() { return isStatic ? 0 : intView.limit(); }
    @Override public final int getMaxIndices() { return isStatic ? 0 : intView.capacity(); }

    @Override public final void addIndex(int index) { intView.put(index); }
    @Override public final void rewind(int size) { intView.position(0); }
    /**
     * The byte limit is size * 4, so bind uploads exactly size indices; for example, 6 indices
     * upload 24 bytes.
     */
    @Override public final void setNumIndices(int size) { intView.limit(size); buffer.limit(size << 2); }

    @Override public final int getType() { return GL20.GL_UNSIGNED_INT; }
    @Override public final int getBytesPerIndex() { return 4; }
}
