package ahf.lanvinia.graphics.overlay;

import app.lanvinia.GameApp;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.lanvinia.graphics.shaders.MapShader;
import ahf.lanvinia.map.LayerType;
import ahf.lanvinia.map.MapView;
import ahf.gdx.core.HsbColor;
import ahf.gdx.render.PixelTexture;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

/**
 * Flat shading of provinces based on some state they are in.<p>
 * 
 * The colors of the overlay are kept in a one pixel high {@link #baseTexture}
 * texture that is handed to the map shader.
 */
public abstract class MapOverlay implements Disposable
{
	/** 
	 * Temporary instance for use in subclasses. Use sparingly.
	 */
	protected static HsbColor sharedColor = new HsbColor();
	/**
	 * colorAt returns this shared instance. Every call overwrites it, so callers must copy the
	 * result before the next fillColorFor or outlineColorFor.
	 */
	private static HsbColor scratch = new HsbColor();
	
	static
	{
		new HsbColor();
	}
	
	/**
	 * Shading colors to use for map regions displayed by the overlay.<br>
	 * Set from {@link #getColors()}.
	 */
	private HsbColor[] baseColors;
	
	/** Adjusted copies of {@link #baseColors}, based on {@link ColorHelper}. */
	private HsbColor[] currentColors;
	
	/** The {@link PixelTexture} of this {@link MapOverlay}'s {@link #baseColors}. */
	protected PixelTexture baseTexture;
	
	
	/**
	 * Order matters: copyColors and createTexture both read baseColors. getColors is virtual and
	 * runs before subclass fields are initialized, so overrides must not depend on them.
	 */
	public MapOverlay()
	{
		baseColors = getColors();
		currentColors = copyColors();
		baseTexture = createTexture();
	}// ctr()
	
	/** Calls {@link #updateSprites()}. */
	public void activate()
	{
		updateSprites();
	}// activate()
	
	/** @see #activate() */
	protected void updateSprites()
	{
		final MapView map = GameApp.mapView;
		if (map == null)
			return;
		
		for (ProvinceSprite region : map.getLabelRenderer().sprites)
			this.updateSprite(region);
	}// updateSprites()
	
	/** Brings the given {@link ProvinceSprite} to a new color state. For default shading. */
	protected void updateSprite(ProvinceSprite region)
	{
		// Locks the shared MapState, the monitor ProvinceSprite's setters and MapState.update use.
		// Fill and outline are therefore reset as one step.
		synchronized (region.state)
		{
			region.resetFill();
			region.resetOutline();
		}// sync
	}// updateSprite(.)
	
	/**
	 * Reloads this overlay. Calls {@link #getColors()}, updates the {@link 
	 * #baseTexture} for interactive overlays and refreshes the regions if this is
	 * the map's current overlay.
	 */
	public final void reload()
	{
		final MapView map = GameApp.mapView;
		if (map == null)// no need for this overlay at all
			return;

	 	/* preprocess */
		this.baseColors = getColors();
		// baseTexture keeps the width it got at construction, so getColors must keep returning the
		// same number of colors. The texture takes baseColors, not the adjusted copies.
		this.currentColors = copyColors();

		/* refresh texture for shading with new colors */
		if (this.isInteractive())
		{
			for (int i = 0; i < baseColors.length; ++i)
			{
				final HsbColor color = baseColors[i];
				baseTexture.setPixel(i, 0, color.hue, color.saturation, color.brightness, color.a);
			}// for 
		}// if
		
	 	/* refresh regions if this is the active overlay */
		if (map != null && map.getOverlay() == this)
			this.updateSprites();
	}// reload()
	
	public void deactivate()
	{
		
	}// deactivate()
	
	/**
	 * Brings every sprite to this overlay's colors again. Overlays that color a sprite by more
	 * than its own country override it.
	 */
	protected void refreshAll()
	{
		updateSprites();
	}// refreshAll()
	
	@Override
	public void dispose()
	{
		if (baseTexture != null)
			baseTexture.dispose();
		
		baseTexture = null;
	}// dispose()
	
	/**
	 * Shader uniform setup for applying the textures of this 
	 * {@link MapOverlay}'s shading.
	 */
	public void bindShader(MapShader shader)
	{
		// The shader picks its mode from the LayerType ordinal, so reordering LayerType changes
		// what each overlay renders.
		shader.setUniformi("u_mode", this.getDataMode().ordinal());
		shader.bindTextureSource("u_legend", baseTexture);
	}// bindShader(.)
	
	/** 
	 * Returns the {@link PixelTexture} representing this {@link MapOverlay}
	 * as a texture for display in the shader program.
	 * 
	 * @see #bindShader(MapShader)  
	 */
	 public final PixelTexture getTexture() { return baseTexture; }
	 
	 /** @see #reload() */
	protected PixelTexture createTexture()
	{
		// One pixel per color in a single row. Linear filtering blends neighbouring colors when
		// the shader samples between pixels.
		final PixelTexture result = new PixelTexture(baseColors.length, 1);
		for (int i = 0; i < baseColors.length; ++i)
		{
			final HsbColor color = baseColors[i];
			result.setPixel(i, 0, color.hue, color.saturation, color.brightness, color.a);
		}// for 
		
		result.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return result;
	}// createTexture()

	/** Generally accessible shading colors of the overlay. Defaults to {@link ColorHelper#threatColors}.<p> */
	protected HsbColor[] getColors() { return ColorHelper.threatColors; }
	
	/**
	 * Shades values using {@link Interpolation} over their intensity from a 
	 * range of the given colors, approximating from min to max.
	 *
	 * @param value - the value within whose range a color will be sampled.
	 * @param colors - the colors to use for {@link Interpolation}.
	 * @return the approximated color for the given {@code value} within the 
	 * {@code range}.
	 */
	private HsbColor colorAt(float value, HsbColor[] colors)
	{
		// Example with min 0, max 100 and five colors: value 25 normalizes to 0.25, and sine gives
		// about 0.146. Scaled to 0..4 that is 0.586, a mix of 0.586 between colors 0 and 1.
		final float min = this.getMin();
		final float scaledRange = this.getOffset();
		
		// min is subtracted before toScale, matching getOffset, which scales max - min.
		float pos = MathUtils.norm(0, scaledRange, toScale(value-min));
		// Values outside [min, max] take the end colors.
		pos = MathUtils.clamp(pos, 0, 1);
		
		pos = this.getRiseInterpolation().apply( pos);
		
		pos = MathUtils.lerp(0, colors.length-1, pos);// rise interpolation rescaling 
		
		/* mix colors */
		final float mix = pos % 1;
		// At an exact index floor and ceil coincide and mix is 0. The max and min keep both
		// indices inside the array.
		final int lowIndex = Math.max(MathUtils.floor(pos), 0);
		final int upIndex = Math.min(MathUtils.ceil(pos), colors.length-1);
		
		return scratch.setHSB(colors[lowIndex]).lerpHSB(colors[upIndex], mix).HSBtoRGB();
	}// colorAt(.)
	
	/**
	 * Interpolated color for {@code value} within [{@link #getMin()}, {@link #getMax()}] 
	 * from the base colors.
	 * 
	 * @see #outlineColorFor(float)
	 */
	public final HsbColor fillColorFor(float value) { return colorAt(value, baseColors); }
	
	/**
	 * Interpolated color for {@code value} within [{@link #getMin()}, {@link #getMax()}] 
	 * from the adjusted colors.
	 * 
	 * @see #fillColorFor(float)
	 */
	public final HsbColor outlineColorFor(float value) { return colorAt(value, currentColors); }
	
	/**
	 * Each entry is the adjusted base color at the same index, so both arrays share length and
	 * order.
	 */
	private HsbColor[] copyColors()
	{
		final HsbColor[] colors = new HsbColor[baseColors.length];
		for (int i = 0; i < colors.length; ++i)
			colors[i] = ColorHelper.getOutlineColor(baseColors[i]).cpy();
		return colors;
	}// copyColors()
	
	/** 
	 * Rescales the given value before its interpolated color is returned by 
	 * {@link #colorAt(float, HsbColor[])}.<br>
	 * Default transformation does not rescale; establishes linear rescaling.
	 */
	protected float toScale(float value) 		{ return value; }
	
	/** Default transformation does not rescale; establishes linear rescaling. */
	protected float fromScale(float value) 		{ return value; }
	
	/** {@link Interpolation} for color calculation in {@link #colorAt(float, HsbColor[])}. */
	protected Interpolation getRiseInterpolation()	{ return Interpolation.sine; }
	
	/** 
	 * {@link Interpolation} for value calculation in {@link #getValueAt(float)}.
	 */
	protected Interpolation getFallInterpolation()	{ return SineInverseInterpolation.sineInverse; }
	
	/**
	 * Minimum value to show in range of {@link #baseColors} for overlay.<p>
	 * @return -1 if min is undefined (or each interaction item has own min)
	 */
	public float getMin()						{ return -1; }
	
	/**
	 * Maximum value to show in range of {@link #baseColors} for overlay.<p>
	 * @return -1 if max is undefined (or each interaction item has own max) 
	 */
	public float getMax() 						{ return -1; }
	
	/** 
	 * Range of {@link #getMin()} and {@link #getMax()} for overlay 
	 * after transformation {@link #toScale(float)}.
	 */
	protected float getOffset()					{ return toScale(getMax() - getMin()); }
    
    /**
     * Returns a synthetic number based on the given ratio within the 
     * [min,max] range for the values represented by this overlay's {@link 
     * #baseTexture}.<p> 
     * The {@link #getFallInterpolation() interpolation} for this method is the inverse 
     * of the one in {@link #fillColorFor(float)}.
     * 
     * @param ratio - a value in [0,1]
     * 
     * @return a number between [{@link #getMin()}, {@link #getMax()}]
     */
    public final float getValueAt(float ratio)
    {
    	// Reverses colorAt: fall interpolation, then range, fromScale and min. With min 0 and max
    	// 100, ratio 0.146 maps back to about 0.25 and returns 25. With the default min and max of
    	// -1 the range is 0, and every ratio returns -1.
    	ratio = getFallInterpolation().apply(ratio);// apply inverse interpolation to ratio
    	
    	/* scale with min and max */
    	ratio = getOffset() * ratio;
    	// fromScale is applied to range times ratio. It undoes toScale only where that order gives
    	// the same result, as the identity default does.
    	ratio = fromScale(ratio);
    	ratio = getMin() + ratio;
    	
    	return ratio;
    }// getValueAt(.)
    
 	/**
 	 * Whether this overlay writes its {@link #baseColors} into the {@link 
 	 * #baseTexture} on {@link #reload()}.
 	 */
 	public boolean isInteractive() { return true; }
    
    /** Uniform based id for this overlay's calculations in the fragment shader. */
    public LayerType getDataMode() {	return LayerType.PLAIN;	}
}// class MapOverlay
