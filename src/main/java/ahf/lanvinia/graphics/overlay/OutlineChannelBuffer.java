package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.graphics.shaders.LinesShaderFactory;
import ahf.lanvinia.graphics.shaders.MapShader;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.map.MapView;
import ahf.gdx.render.ByteTextureData;
import ahf.gdx.render.ColorChannelBuffer;
import ahf.gdx.render.ColorMask;
import ahf.gdx.render.MaskedDrawable;
import ahf.gdx.render.StackedFrameBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * Outline buffer set to interface across multiple shaders.
 *
 */
@SuppressWarnings("synthetic-access")
public final class OutlineChannelBuffer extends ColorChannelBuffer
{
	/** The map's active world map. */
	final MapView map;
	
	private final OutlineRenderer outline;	
	
	private final MapShader shader;
	
	/** 
	 * Factory for the map region outlining shaders.
	 */
	protected LinesShaderFactory linesFactory;
	
	
	public OutlineChannelBuffer(MapView map)
	{
		// Sized to the current viewport screen size; resize keeps the outline renderer and buffer
		// matched.
		super(GameStage.getInstance().getViewport().getScreenWidth(),
				GameStage.getInstance().getViewport().getScreenHeight(), 
				Pixmap.Format.RGBA8888, false, true);

		/* configure */
		this.map = map;
		
		/* attached drawing primitives */
		this.outline = new OutlineRenderer(this);
		
		shader = new MapShader();
		batch.setShader(shader);
		// Source color is added unscaled over the destination scaled by one minus source alpha,
		// the premultiplied blend.
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		// The channel drawables reach linesFactory through this buffer when they render.
		linesFactory = new MaskLinesFactory(this);
		linesFactory.linesShader.setCap(1.5f);
		
		/* set color channels **************************************************************/
		super.setChannel(new MaskedDrawable(ColorMask.RED, new CountryValueDrawable(this)));
		// Red holds the country index that territoryAt reads. Green carries outline width, blue border
		// width and alpha lake outlines.
		super.setChannel(new MaskedDrawable(ColorMask.GREEN, new OutlineWidthRenderer(this)));
		super.setChannel(new MaskedDrawable(ColorMask.BLUE, new BorderWidthDrawable(this)));
		super.setChannel(new MaskedDrawable(ColorMask.ALPHA, new LakeOutlineRenderer(this)));
	}// ctr()

	
	@Override
	protected final strictfp void renderIfDirty()
	{
		// The outline renderer always goes first, here and in drawBuffer, resize and invalidate,
		// before the channel buffer's own step.
		outline.renderIfDirty();
		
		super.renderIfDirty();
	}// renderIfDirty()
	
	@Override
	protected final strictfp void drawBuffer()
	{
		outline.drawBuffer();
		super.drawBuffer();
		// Resets GL blending to straight alpha for whatever draws next.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}// drawBuffer(.)
	
	@Override
	public final strictfp void resize(int width, int height)
	{
		outline.resize(width, height);
		
		super.resize(width, height);
	}// resize(.)
	
	@Override
	public final strictfp void invalidate()
	{
		outline.invalidate();
		
		super.invalidate();
	}// invalidate()
	
	@Override
	public final strictfp void dispose()
	{
		super.dispose();
		
		// Released after super.dispose(), which owns the batch this shader was set on.
		shader.dispose();
		linesFactory.dispose();
		outline.dispose();
	}// dispose()
	
	/** 
	 * Advances the outline by the frame's delta time.
	 * 
	 * @see OutlineRenderer#needsOutline(float)
	 */
	public final strictfp boolean isBusy()
	{
		return outline.needsOutline(Gdx.graphics.getDeltaTime());
	}// isBusy()
	
	/** 
	 * Returns the byte used to reference a region in the provinces for cursor 
	 * position. <br>
	 * Causes reading pixmap data from the buffer texture. 
	 */
	public final strictfp byte territoryAt(int x, int y)
	{
		final ByteTextureData pixels = this.getSnapshot();
		
		// Screen y runs downward, texture rows upward. Example: with height 720, y 0 reads row
		// 719.
		return pixels.getPixelByte(x, Gdx.graphics.getHeight()-1-y, 0);
	}// territoryAt(.)
	
	/** 
	 * Draws the channels again on the next render, after the outline renderer hands back the
	 * channels it had taken.
	 */
	public final strictfp void reset()
	{
		super.invalidate();
	}// reset()
	
	public final strictfp OutlineRenderer getOutline() { return outline; }
	
	/** The texture of this buffer. */
	protected final strictfp Texture getTexture() { return texture; }
	
	/** The {@link StackedFrameBuffer} of this buffer. */
	protected final strictfp StackedFrameBuffer getFrameBuffer() { return buffer; }
}// class OutlineChannelBuffer
