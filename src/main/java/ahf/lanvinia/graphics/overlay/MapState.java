package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.core.DisposableArray;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.map.LayerType;
import ahf.lanvinia.map.MapView;
import ahf.gdx.core.HsbColor;
import ahf.gdx.render.FloatTexture;
import ahf.gdx.render.PixelTexture;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.function.Consumer;

/**
 * State wrapper for the current {@link Color}s and colored {@link Country}
 * surfaces.<br>
 * <br>
 * Holds one {@link ProvinceSprite} per country and the textures the sprites
 * write their colors and values to.
 */
@SuppressWarnings("synthetic-access")
public final class MapState implements Disposable
{
	/** 
	 * The {@link Color} texture with a pixel for each region color, one row
	 * per channel.
	 */
	public final PixelTexture colorTexture;
	
	/** Small spare texture, disposed with this state. */
	private PixelTexture spareTexture;
	
	/** 
	 * The {@link FloatTexture} with one pixel per province for shading of all
	 * regions based on values.
	 */
	public final FloatTexture valueTexture;
	
	/**
	 * The {@link ProvinceSprite provinces} of the map.
	 */
	protected ProvinceSprite[] sprites;
	
	/** The {@link #sprites} that are currently shifting between a changing color. */
	protected Array<ProvinceSprite> dirtySprites;
	
	private final MapView map;
	
	private final DisposableArray disposables = new DisposableArray();
	
	/** 
	 * Shared object for interpolation during province animation.
	 */
	static Color scratch = new Color();
	
	
	public MapState(MapView map)
	{
		this.map = map;
		
		final Country[] countries = map.getCountries();
		final int size = countries.length;
		
		// Unordered array: removeIndex moves the last element into the gap, which update relies on
		// by iterating backward.
		this.dirtySprites = new Array<>(false, size);
		
		this.sprites = new ProvinceSprite[size];
		
		/* country indices for UV mapping of provinces into the color buffer */
		this.colorTexture = new PixelTexture(256, 2);
		this.spareTexture = new PixelTexture(2, 2);
		
		/* shading of specific regions */
		this.valueTexture = new FloatTexture(256, 1);
		
		/* load sprites from provinces of countries */
		for (int i = 0; i < size; ++i)
			sprites[i] = new ProvinceSprite(this, countries[i]);
		
		/* apply specialized colors */
		setUiColor(MapView.toIndex((byte) -1), 0, UiColor.OCEAN_COLOR);
		// The indices of bytes -1, -2 and -3 hold ocean, lake and light colors. They must fit
		// within colorTexture's width and stay clear of country indices.
		setUiColor(MapView.toIndex((byte) -1), 1, UiColor.OCEAN_OUTLINE_COLOR);
		setUiColor(MapView.toIndex((byte) -2), 0, UiColor.LAKE_COLOR);
		setUiColor(MapView.toIndex((byte) -2), 1, UiColor.LAKE_OUTLINE_COLOR);
		setUiColor(MapView.toIndex((byte) -3), 0, UiColor.LIGHT);
	}// init
	
	 /** Sets the color of the given pixel and keeps it updated on changes of {@code source}. */
	private strictfp void setUiColor(int index, int channel, UiColor source)
	{
		this.colorTexture.setPixel(index, channel, source.getColor());
		// The subscription is added to disposables and released with this state in dispose.
		source.changeSignal.subscribeDirect((Consumer<HsbColor>) c -> this.colorTexture.setPixel(index, channel, c)).collectInto(disposables);
	}// setUiColor(.)
	
	/** Animates all sprites. */
	public final synchronized strictfp boolean update(float delta) 
	{
		// With no sprite animating, a frame is still reported as changed when a non-plain overlay
		// has dirty value data.
		if (this.dirtySprites.size <= 0)
			return map.getOverlay().getDataMode() != LayerType.PLAIN && this.valueTexture.getData().isDirty();
		
		// Backward, so the element swapped in by removeIndex has already been updated this frame.
		for (int i = this.dirtySprites.size-1; i >=0; --i)
		{
			final ProvinceSprite sprite = this.dirtySprites.get(i);
			final boolean done = sprite.update( delta);
			
			if (done)
				this.dirtySprites.removeIndex(i);
		}// for
		
		// True whenever any sprite advanced this frame, including one that just finished.
		return true;
	}// update(.)
	
	/**
	 * Fetches the sprite of a {@link Country} by its index, which is also its
	 * pixel in {@link #colorTexture}.
	 */
	public final strictfp ProvinceSprite spriteFor(Country country)
	{
		// sprites follow the order of map.getCountries(), so this requires each country's unsigned
		// index to equal its position there.
		return this.sprites[MapView.toIndex(country.getIndex())];
	}// spriteFor(.)

	/** See {@link MapView#toIndex(byte)}. */
	public static strictfp int indexOf( Country country)
	{
		return MapView.toIndex(country.getIndex());
	}// indexOf(Country)
	
	@Override
	public final strictfp void dispose()
	{
		this.colorTexture.dispose();
		this.valueTexture.dispose();
		this.spareTexture.dispose();
		this.disposables.dispose();
	}// dispose()
}// class MapState
