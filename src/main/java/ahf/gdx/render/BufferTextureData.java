/*
 * Holds a texture's pixels in an NIO buffer and hands them to GL as custom texture data. The first
 * upload allocates storage with glTexImage2D, and each later upload overwrites that storage with
 * glTexSubImage2D. Subclasses edit the buffer and raise the protected dirty flag, which the owning
 * texture clears after re-uploading. readPixels copies the bound framebuffer back into the same
 * buffer. getIndex and bytesPerPixel turn a pixel coordinate and channel into a buffer offset.
 */
package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.Buffer;

public strictfp class BufferTextureData implements TextureData
{
    private Buffer buffer;
    protected int width = 0;
    protected int height = 0;
    protected final int glType;
    protected final Format format;
    /**
     * False until the first consumeCustomData call allocates the GL storage; after that, uploads
     * only replace the contents of that storage.
     */
    protected boolean uploaded;
    private int pixelSize;

    /**
     * Set by subclasses when the buffer changes and cleared through clearDirty once the new
     * contents have reached GL.
     */
    protected boolean dirty;

    protected final void clearDirty()
    {
        dirty = false;
    }

    public final boolean isDirty()
    {
        return dirty;
    }

    public BufferTextureData(int width, int height, Format format, int glType, Buffer buffer)
    {
        this.buffer = buffer;

        this.width = width;
        this.height = height;

        this.glType = glType;
        this.format = format;

        // Derived once from the format; formats that bytesPerPixel does not list yield 0.
        this.pixelSize = bytesPerPixel(format);
    }

    public BufferTextureData(int width, int height, Format format, Buffer buffer)
    {
        this(width, height, format, Format.toGlType(format), buffer);
    }

    @Override
    public TextureDataType getType()
    {
        return TextureDataType.Custom;
    }

    @Override
    public boolean isPrepared()
    {
        return true;
    }

    @Override
    public void prepare()
    {
        //nothing to do
    }

    @Override
    public void consumeCustomData(int target)
    {
        // Rows are tightly packed in the buffer, so alignment 1 is needed: an RGB888 row of width
        // 5 is 15 bytes, which the default alignment of 4 would read as 16.
        Gdx.gl.glPixelStorei(GL20.GL_UNPACK_ALIGNMENT, 1);

        if (uploaded)
        {
            Gdx.gl.glTexSubImage2D(target, 0, 0, 0, width, height,
                    Format.toGlFormat(format), glType, buffer);
        }
        else
        {
            Gdx.gl.glTexImage2D(target, 0, Format.toGlFormat(format),
                    width, height, 0, Format.toGlFormat(format), glType, buffer);

            uploaded = true;
        }
    }

    public final void readPixels()
    {
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

        // Reads from the lower-left corner of whatever framebuffer is bound for reading, filling
        // the buffer row by row from the bottom, with the same tight packing as uploads.
        Gdx.gl.glReadPixels(0, 0, width, height,
                Format.toGlFormat(format), glType, buffer);
    }

    @Override
    public Pixmap consumePixmap()
    {
        throw new GdxRuntimeException("This TextureData implementation does not return a Pixmap");
    }

    @Override
    public boolean disposePixmap()
    {
        throw new GdxRuntimeException("This TextureData implementation does not return a Pixmap");
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public Format getFormat()
    {
        return format;
    }

    @Override
    public boolean useMipMaps()
    {
        return false;
    }

    @Override
    public boolean isManaged()
    {
        // Unmanaged, so libGDX does not reload it after a context loss.
        return false;
    }

    public int getPixelSize()
    {
        return pixelSize;
    }

    public final int getIndex(int x, int y, int batch)
    {
        // Row-major offset with channel batch inside the pixel: width 4 and 4 bytes per pixel give
        // (1 + 2 * 4) * 4 + 3 = 39 for (1, 2, 3).
        return (x + y * getWidth()) * getPixelSize() + batch;
    }

    @Override
    public String toString()
    {
        return buffer.toString();
    }

    public static int bytesPerPixel(Format format)
    {
        int pixelSize;

        switch (format)
        {
            case RGB888:
                pixelSize = 3;
                break;
            case RGB565:
            case RGBA4444:
            case LuminanceAlpha:
                pixelSize = 2;
                break;
            case RGBA8888:
                pixelSize = 4;
                break;
            case Alpha:
            case Intensity:
                pixelSize = 1;
                break;
            default:
                pixelSize = 0;
        }

        return pixelSize;
    }
}
