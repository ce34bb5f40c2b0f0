/*
 * Texture over a ByteTextureData, keeping a typed reference so both data accessors return the byte
 * data without a cast.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.TextureData;

public final class ByteTexture extends CustomTexture
{
    private final ByteTextureData byteData;

    public ByteTexture(ByteTextureData data)
    {
        super(data);

        this.byteData = data;
    }

    @Override
    public final BufferTextureData getData()
    {
        return byteData;
    }

    @Override
    public final TextureData getTextureData()
    {
        return byteData;
    }
}
