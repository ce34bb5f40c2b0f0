/*
 * Texture backed by BufferTextureData that pushes edits to GL lazily. load accepts only that data
 * type and keeps it. bind re-uploads the data, then clears its dirty flag, whenever the data
 * changed since the last upload.
 */
package ahf.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class CustomTexture extends Texture
{
    private BufferTextureData data;

    public CustomTexture(BufferTextureData data)
    {
        super(data);
    }

    public strictfp BufferTextureData getData()
    {
        return data;
    }

    @Override
    public strictfp void load(TextureData data)
    {
        if(data instanceof BufferTextureData)
        {
            this.data = (BufferTextureData) data;

            super.load(data);
        }
        else
            throw new GdxRuntimeException("Unsupported Texture Data format");
    }

    @Override
    public strictfp void bind(int unit)
    {
        super.bind(unit);

        if(data.isDirty())
        {
            // Selects the unit again before the upload so the new pixels land in this texture on
            // that unit.
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + unit);

            uploadImageData(glTarget, data);

            data.clearDirty();
        }
    }

    @Override
    public TextureData getTextureData()
    {
        return getData();
    }
}
