package ahf.gdx.render;

import com.badlogic.gdx.graphics.GL20;

import java.nio.ShortBuffer;

public final strictfp class ShortIndexBuffer extends AbstractIndexBuffer {
    private ShortBuffer shortView;

    /**
     * Holds each index in 16 bits and is chosen by Mesh when maxVertices is below 65536.
     */
    public ShortIndexBuffer(int maxIndices) { this(true, maxIndices); }

    @SuppressWarnings("WeakerAccess")
    private ShortIndexBuffer(boolean ignored, int maxIndices) {
        super(true, maxIndices);
        shortView = buffer.asShortBuffer();
        shortView.flip();
        buffer.flip();
    }

    @Override public final int getNumIndices() { return isStatic ? 0 : shortView.limit(); }
    @Override public final int getMaxIndices() { return isStatic ? 0 : shortView.capacity(); }

    /**
     * The cast keeps the low 16 bits, and GL reads them as unsigned, so indices 0 to 65535 come
     * out unchanged.
     */
    @Override public final void addIndex(int index) { shortView.put((short)index); }
    @Override public final void rewind(int size) { shortView.position(0); }

    /**
     * The byte limit is twice the index count: 6 indices give 12 bytes.
     */
    @Override public final void setNumIndices(int size) { shortView.limit(size); buffer.limit(size << 1); }

    @Override public final int getType() { return GL20.GL_UNSIGNED_SHORT; }
    @Override public final int getBytesPerIndex() { return 2; }
}
