package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.palette.RenderSetting;
import ahf.gdx.render.Drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Blue. Outline width of country borders.
 *
 */
public class BorderWidthDrawable implements Drawable
{
	/** The {@link OutlineChannelBuffer} that originated this {@link BorderWidthDrawable}. */
	private OutlineChannelBuffer owner;
	
	/** Standard country border width. */
	private final RenderSetting setting;
	
	/** Index passed to the province outlines and the map data lookup. */
	private final int index;
	
	
	/**
	 * index goes both to the province outlines and to the map data lookup, so both must agree on
	 * its meaning.
	 */
	protected BorderWidthDrawable(OutlineChannelBuffer buffer, RenderSetting setting, int index)
	{
		this.owner = buffer;
		this.setting = setting;
		this.index = index;
	}// init(...)

	/** Country border width outline, blue pass. */
	public BorderWidthDrawable(OutlineChannelBuffer buffer)
	{
		this(buffer, RenderSetting.BORDER_WIDTH, 1);
	}// init(OutlineChannelBuffer)
	
	@Override
	public final strictfp void render(Batch batch)
	{
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// MAX keeps the widest line where borders overlap instead of adding them. The closing line
		// restores FUNC_ADD for later drawing.
		Gdx.gl.glBlendEquationSeparate(GL30.GL_MAX, GL30.GL_MAX);
		
		owner.linesFactory.linesShader.begin();
		// Example: a default width of 2 at camera zoom 4 sets 0.5. The width shrinks as zoom
		// grows.
		owner.linesFactory.setProjection(owner.map.getCamera().getCamera().combined);
		owner.linesFactory.linesShader.setWidth(setting.getDefaultValue().floatValue() / GameApp.mapView.getCamera().getZoom());
		
		/* country border width outline */
		for (final var region : owner.map.getCountries())
			region.getLayers().dispatchAt(owner.linesFactory.linesShader, index);
		
		owner.linesFactory.linesShader.setWidth(GameAssets.getLandAndLakeMeshes().getValueAt(index));
		
		owner.linesFactory.linesShader.end();
		// Must run after end() so MAX blending never leaks into other channels.
		Gdx.gl.glBlendEquationSeparate(GL20.GL_FUNC_ADD, GL20.GL_FUNC_ADD);
	}// render(Batch)
	
	@Override
	public final strictfp float getAlpha()
	{
		return 0;
	}// getAlpha()
}// class BorderWidthDrawable
