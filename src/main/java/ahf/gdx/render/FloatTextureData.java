package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.utils.BufferUtils;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * One 32-bit float per pixel, uploaded as a single-channel R32F texture, or on GL ES 2.0, which
 * has no R32F, as a float LUMINANCE texture (OES_texture_float). Shaders read the value from the
 * red channel either way. The reported RGBA8888 format only feeds the inherited fields.
 */
public final strictfp class FloatTextureData extends BufferTextureData
{
    private final FloatBuffer floats;

    private FloatTextureData(int width, int height, Format format, FloatBuffer floats)
    {
        super(width, height, format, GL20.GL_FLOAT, floats);

        this.floats = floats;

        // Bounds the read loop and write() to width * height floats.
        floats.limit(width * height);
        floats.position(0);
    }

    private FloatTextureData(int width, int height, FloatBuffer floats)
    {
        this(width, height, Format.RGBA8888, floats);
    }

    public FloatTextureData(int width, int height)
    {
        this(width, height, BufferUtils.newFloatBuffer(width * height));
    }

    private FloatTextureData(DataReader data)
    {
        // File layout is width and height as varints, then width * height floats with no format
        // code.
        this(data.readVarInt(true), data.readVarInt(true));

        while (floats.hasRemaining())
            floats.put(data.readFloat());

        floats.position(0);
    }

    public static FloatTextureData load(FileHandle file)
    {
        try(DataReader data = new DataReader(file))
        {
            return new FloatTextureData(data);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    public final void write(DataWriter data) throws IOException
    {
        data.writeVarint(getWidth());
        data.writeVarint(getHeight());

        FloatBuffer floats = this.floats;

        for (int i = 0; i < floats.limit(); i++)
            data.writeFloat(floats.get(i));
    }

    /**
     * pixels.length must not exceed width * height, the buffer's capacity.
     */
    public final void setFloats(float[] pixels)
    {
        BufferUtils.copy(pixels, floats, pixels.length, 0);

        dirty = true;
    }

    public final float getFloat(int index)
    {
        return floats.get(index);
    }

    public final void setFloat(int index, float value)
    {
        floats.put(index, value);

        dirty = true;
    }

    public final float getPixel(int x, int y)
    {
        return getFloat(getIndex(x, y));
    }

    public final void setPixel(int x, int y, float value)
    {
        setFloat(getIndex(x, y), value);
    }

    /**
     * Overridden so inherited indexing treats each pixel as one float, not the four bytes RGBA8888
     * would give.
     */
    @Override
    public final int getPixelSize()
    {
        return 1;
    }

    /**
     * Row-major float index. With width 10, (3, 2) gives 23.
     */
    public final int getIndex(int x, int y)
    {
        return x + y * getWidth();
    }

    @Override
    public final void consumeCustomData(int target)
    {
        Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);

        // Without GL 3.0 (the launcher's ANGLE ES 2.0) the one channel goes up as luminance,
        // the form ES 2.0 with OES_texture_float takes, so red, green and blue hold the value.
        final boolean es2 = Gdx.gl30 == null;
        final int pixelFormat = es2 ? GL20.GL_LUMINANCE : GL30.GL_RED;

        if (uploaded)
        {
            Gdx.gl.glTexSubImage2D(target, 0, 0, 0, width, height,
                    pixelFormat, glType, floats);
        }
        else
        {
            // Stores one float channel, R32F where GL 3.0 or ES 3.0 is there.
            Gdx.gl.glTexImage2D(target, 0, es2 ? GL20.GL_LUMINANCE : GL30.GL_R32F,
                    width, height, 0, pixelFormat, glType, floats);

            uploaded = true;
        }
    }
}
