/*
 * Texture over a FloatTextureData, either given or freshly allocated at width * height floats.
 * getFloatData and both data accessors return that typed reference.
 */
package ahf.gdx.render;

import com.badlogic.gdx.graphics.TextureData;

public final class FloatTexture extends CustomTexture
{
    private final FloatTextureData floatData;

    public FloatTexture(FloatTextureData data)
    {
        super(data);

        this.floatData = data;
    }

    public FloatTexture(int width, int height)
    {
        this(new FloatTextureData(width, height));
    }

    public final strictfp FloatTextureData getFloatData()
    {
        return floatData;
    }

    @Override
    public final BufferTextureData getData()
    {
        return floatData;
    }

    @Override
    public final TextureData getTextureData()
    {
        return floatData;
    }
}
