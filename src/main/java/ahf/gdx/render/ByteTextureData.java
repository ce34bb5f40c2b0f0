/*
 * Byte-backed texture data whose buffer holds width * height * bytesPerPixel bytes. It can be read
 * from a file of three varints (width, height, pixmap format code) followed by the raw bytes, and
 * written back in that order. The setters mark the data dirty so the texture re-uploads it on its
 * next bind.
 */
package ahf.gdx.render;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.utils.BufferUtils;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;
import java.nio.ByteBuffer;

public final strictfp class ByteTextureData extends BufferTextureData
{
    private final ByteBuffer bytes;

    private ByteTextureData(int width, int height, Format format, ByteBuffer bytes)
    {
        super(width, height, format, bytes);

        this.bytes = bytes;
    }

    private ByteTextureData(int width, int height, Format format)
    {
        this(width, height, format, BufferUtils.newByteBuffer(width * height * bytesPerPixel(format)));
    }

    public ByteTextureData(int width, int height)
    {
        this(width, height, Format.RGBA8888);
    }

    private ByteTextureData(DataReader data)
    {
        // Java evaluates arguments left to right, so width, height and the format code are read in
        // file order.
        this(data.readVarInt(true), data.readVarInt(true),
                Format.fromGdx2DPixmapFormat(data.readVarInt(true)));

        while (bytes.hasRemaining())
            bytes.put(data.readByte());

        // Rewinds after the relative puts so later uploads start at the first byte rather than at
        // the end.
        bytes.position(0);
    }

    public static ByteTextureData load(FileHandle file)
    {
        try(DataReader data = new DataReader(file))
        {
            return new ByteTextureData(data);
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

        data.writeVarint(Format.toGdx2DPixmapFormat(format));

        data.writeByteBuffer(bytes);
    }

    public final byte getByte(int index)
    {
        return bytes.get(index);
    }

    public final void setByte(int index, byte b)
    {
        // Absolute put, so the buffer position stays where uploads expect it.
        bytes.put(index, b);

        dirty = true;
    }

    public final byte getPixelByte(int x, int y, int i)
    {
        return getByte(getIndex(x, y, i));
    }

    public final void setPixelByte(int x, int y, int i, byte b)
    {
        setByte(getIndex(x, y, i), b);
    }
}
