package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.map.MapView;
import ahf.gdx.render.Drawable;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Draws the provinces of each country in a gray level encoding the country's
 * index.
 */
public final strictfp class CountryValueDrawable implements Drawable
{
	/** The {@link OutlineChannelBuffer} that originated this {@link CountryValueDrawable}. */
	private OutlineChannelBuffer owner;
	
	
	public CountryValueDrawable(OutlineChannelBuffer buffer)
	{
		this.owner = buffer;
	}// ctr(.)
	
	@Override
	public final void render(Batch batch)
	{
		// One pass wraps all countries. The color changes per country before that country's
		// provinces render.
		this.owner.linesFactory.meshShader.begin();
		this.owner.linesFactory.setProjection(owner.map.getCamera().getCamera().combined);
		
		final var countries = owner.map.getCountries();
		for (int i = 0, s = countries.length; i < s; ++i)
		{
			final var country = countries[i];
			// The gray level is the unsigned index over 255. Example: unsigned index 10 draws
			// 10/255, about 0.039, in red, green and blue.
			final float value = toNormalized(country.getIndex());
			owner.linesFactory.meshShader.setColorRgba(value, value, value, 1);
			
			country.getLayers().dispatchToActive(owner.linesFactory.meshShader);
		}// for
		
		this.owner.linesFactory.meshShader.end();
	}// render(Batch)

	@Override
	public final float getAlpha()
	{
		// Alpha uses the index of byte -1, the same index MapState gives the ocean color.
		return toNormalized((byte)-1);
	}// getAlpha()
	
	/** Maps an index byte to its unsigned value in [0,1]. */
	private static float toNormalized(byte index)
	{
		return MapView.toIndex(index) / 255f;
	}// toNormalized(byte)
}// class CountryValueDrawable
