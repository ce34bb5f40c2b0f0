package ahf.gdx.render;

import com.badlogic.gdx.utils.Disposable;

public interface IndexData extends Disposable {
    /** @return the number of indices currently stored in this buffer */
    int getNumIndices();

    /** @return the maximum number of indices this IndexData can store */
    int getMaxIndices();

    void addIndex(int index);

    /**
     * In the shown implementations, rewind ignores size and resets the write position, while
     * setNumIndices sets the limit in both index and byte units.
     */
    void rewind(int size);
    void setNumIndices(int size);

    void bind();
    void unbind();

    int getType();
    int getBytesPerIndex();

    @Override
    void dispose();
}
