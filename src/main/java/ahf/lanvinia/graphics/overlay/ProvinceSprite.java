package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.map.MapView;

import com.badlogic.gdx.graphics.Color;

import java.util.function.Function;

/**
 * Province of a {@link Country}, which can be animated and used for 
 * rendering. That is, necessary functionality to implement {@link Country} 
 * outlining, selection and transition between state colors.<br>
 * <br>
 * Fill and outline colors are written to the {@link MapState#colorTexture}
 * at the index of the {@link #country}, one row per channel.
 */
public final class ProvinceSprite
{
	/** 
	 * The country represented by this sprite.
	 */
	public Country country;
	
	/** 
	 * Transition colors manager. Index is the channel index, e.g. 0 for fill
	 * colors.
	 */
	private final SpriteChannel[] channels;
	
	final MapState state;

	
	public ProvinceSprite(MapState state, Country country)
	{
		this.state = state;
		this.country = country;
		// Channel 0 is fill, channel 1 outline. The same numbers select the colorTexture row.
		this.channels = new SpriteChannel[]{new SpriteChannel(this), new SpriteChannel(this)};
	}// init(MapState, Country)

	/** 
	 * Animates the colors of this region.
	 * 
	 * @return {@code true} iff both fill and outline transitions are finished
	 */
	public final strictfp boolean update(float delta) 
	{
		// Both results are stored before combining, so the outline still advances while the fill
		// is unfinished; a short-circuit && would skip it.
		final boolean fillFinished = this.channels[0].advance(0, delta);
		final boolean outlineFinished = this.channels[1].advance(1, delta);
		
		return fillFinished && outlineFinished;
	}// update(.)
	
	/** The target fill color of this sprite. */
	public final strictfp Color getFillColor() { return this.channels[0].target; }
	
	/** Sets the value for {@link #country} in the {@link MapState#valueTexture} data buffer. */
	public final strictfp void setValue(float value)
	{
		this.state.valueTexture.getFloatData().setPixel(index(), 0, value);
	}// setValue(.)
	
	/** Calls {@link #setFill(Color)} and {@link #setOutline(Color)}.  */
	public final strictfp void setColors(Color fill, Color outline)
	{
		// Holding the state lock over both calls keeps the synchronized MapState.update from
		// seeing the new fill with the old outline.
		synchronized (state)
		{
			this.setFill(fill);
			this.setOutline(outline);
		}// sync
	}// setColors(.)
	
	/** Sets the fill color of this region to the given {@code color}.<p> */
	public final strictfp void setFill(Color color)
	{
		synchronized (state)
		{
			this.applyColor(color, 0);
		}// sync
	}// setFill(Color)

	/** Sets the outline color of this region to the given {@code color}. */
	public final strictfp void setOutline(Color color)
	{
		synchronized (state)
		{
			this.applyColor(color, 1);
		}// sync
	}// setOutline(Color)
	
	private strictfp void applyColor(Color color, int channel)
	{
		/* adjustments */
		if (country == GameApp.mapView.getHovered())
			color = ColorHelper.getSelectionColor(color, channel > 0);
		
		if (country == GameApp.mapView.getSelected())
			color = ColorHelper.getHoverColor(color);
		
		/* compare color int bits after adjustments have been made */
		if (this.channels[channel].target.toIntBits() == color.toIntBits())
			return;
		
		/* start transition to newly set color */
		final int index = this.index();
		Color current = state.colorTexture.getPixel(index, channel);
		
		/* if not present on the map (index) yet, transition in */
		if (isTransparent(current))
		{
			current = current.set(color);
			current.a = 0;

			state.colorTexture.setPixel(this.index(), channel, current);
		}// if
			
		this.channels[channel].start.set(current);
		this.channels[channel].target.set(color);
		
		this.startTransition(channel);
	}// applyColor(.)

	/** Sets the fill color of this region to transparency. */
	public final strictfp void resetFill()
	{
		synchronized (state)
		{
			resetChannel(0);
		}// sync
	}// resetFill()
	
	/** Sets the outline color of this region to transparency. */
	public final strictfp void resetOutline()
	{
		synchronized (state)
		{
			resetChannel(1);
		}// sync
	}// resetOutline()
	
	private strictfp void resetChannel(int channel)
	{
		/* selected country keeps the hover color */
		if (country == GameApp.mapView.getSelected())
		{
			this.applyColor(UiColor.HOVER_COLOR.getColor(), channel);
			return;
		}// if

		
		/* animate transition out */
		final int index = this.index();
		final Color current = state.colorTexture.getPixel(index, channel);
		this.channels[channel].start.set(current);
		// Target keeps the current RGB with alpha 0, so only opacity animates.
		this.channels[channel].target.set(current).a = 0;
		
		// start and target are already overwritten here. An unfinished transition on this channel
		// now ends at a transparent pixel.
		if (isTransparent(current))// already transparent, nothing to animate
			return;
		
		/* start transition out of current color to now 0 alpha color */
		this.startTransition(channel);
	}// resetChannel(.)
	
	/** @return the index of {@link #country} on the {@link MapState#colorTexture} 
	 * as an OpenGL texture. */
	final strictfp int index()
	{
		return MapView.toIndex(country.getIndex());
	}// index()
	
	private static strictfp boolean isTransparent(Color color)
	{
		return color.a == 0;
	}// isTransparent(Color)

	/** If no fill or outline is animated in this state. */
	private strictfp boolean allFinished()
	{
		return this.channels[0].finished && this.channels[1].finished;
	}// allFinished()

	/**
	 * Applies the given {@code filter} to the fill of this {@link #country}.
	 * @param filter - decides for the blended color whether the transition
	 * may finish.
	 */
	public final strictfp void setFillFilter(Function<Color, Boolean> filter)
	{
		synchronized (state)
		{
			setFilter(filter, 0);
		}// sync
	}// setFillFilter(.)
	
	/** @see #setFillFilter(Function) */
	public final strictfp void setOutlineFilter(Function<Color, Boolean> filter)
	{
		synchronized (state)
		{
			setFilter(filter, 1);
		}// sync
	}// setOutlineFilter(.)
	
	private strictfp void setFilter(Function<Color, Boolean> filter, int channel)
	{
		this.channels[channel].filter = filter;
		// Queued only when both channels were idle, since otherwise the sprite is already in
		// dirtySprites. The check must come before finished is cleared, or the sprite would never
		// be queued.
		if (allFinished())
			state.dirtySprites.add(this);
		this.channels[channel].finished = false;
	}// setFilter(.)
	
	/** Restarts the transition of the given channel and queues this sprite for animation. */
	private strictfp void startTransition(int channel)
	{
		// Resets elapsed so the fade runs its full length from the new start color.
		this.channels[channel].elapsed = 0;
		if (allFinished())
			state.dirtySprites.add(this);
		this.channels[channel].finished = false;
	}// startTransition(int)
	
}// ProvinceSprite
