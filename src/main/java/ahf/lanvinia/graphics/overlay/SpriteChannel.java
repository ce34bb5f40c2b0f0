package ahf.lanvinia.graphics.overlay;

import ahf.lanvinia.graphics.palette.ColorHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

import java.util.function.Function;

/** To contain animation primitives, thus helpful for {@link ProvinceSprite}. */
final class SpriteChannel
{
	/** The starting color of the transition. */
	Color start;
	
	/** The color to transition to. */
	Color target;
	
	/**
	 * Sum of the deltas since the last startTransition.
	 */
	float elapsed;
	
	/** If the interpolation is finished. */
	boolean finished;

	/** 
	 * {@link Function} deciding whether the transition may finish for the
	 * blended color. Can be {@code null}.
	 */
	Function<Color, Boolean> filter;
	
	/** {@link ProvinceSprite} that originated this {@link SpriteChannel}. */
	ProvinceSprite owner;
	
	
	SpriteChannel(ProvinceSprite owner)
	{
		this.owner = owner;
		
		start = new Color();
		target = new Color();
		finished = true;
	}// init(ProvinceSprite)
	
	/** 
	 * Step wise transition between {@link #start} and {@link #target} color.
	 * 
	 * @param index - the channel index
	 * @param delta - frame interpolation timing
	 * 
	 * @return {@code true} iff this transition is complete
	 */
	boolean advance(int index, float delta)
	{
		if (this.finished)// all transitions complete
			return true;
		
		/* animate a new color transition of the sprite */
		this.elapsed	+= delta;
		// The fade length is read every frame, so changing it in ColorHelper affects transitions
		// already running.
		final float dimm		= ColorHelper.getHalfScale();
		
		/* interpolation, coloring */
		float	inter	= dimm < 0.02f ? 1 : ColorHelper.fadeInterpolation.apply(MathUtils.clamp(elapsed / dimm, 0, 1));
		
		/* blended color */
		final Color blend = MapState.scratch.set(start).lerp(target, inter);
		
		/* check filter and write the blended color */
		final boolean filterAllows = this.filter == null || filter.apply(blend);
		// Written even when the filter blocks finishing, so a held transition shows target and is
		// checked again every frame.
		this.owner.state.colorTexture.setPixel(this.owner.index(), index, blend);
			
		if (filterAllows && inter >= 1)
		{
			this.finished = true;
			return true;
		}
		return false;
	}// advance(.)
}// SpriteChannel
