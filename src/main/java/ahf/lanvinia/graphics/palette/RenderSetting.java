package ahf.lanvinia.graphics.palette;

import ahf.lanvinia.app.Configurable;
import ahf.gdx.serial.PropertyMap;

/**
 * Various supported render settings, e.g. to change how the outlines are
 * rendered.
 *
 */
public strictfp enum RenderSetting implements Configurable<Float> {

	/** The outline saturation. */
	OUTLINE_SATURATION(1f),

	/** The outline brightness. */
	OUTLINE_BRIGHTNESS(1f),

	/** The outline alpha intensity multiplier. */
	OUTLINE_ALPHA_FACTOR(0.7f, 0, 2),

	/** The hover saturation. */
	HOVER_SATURATION_FACTOR(0.75f, 0, 2),

	/** The hover brightness. */
	HOVER_BRIGHTNESS_FACTOR(1.25f, 0, 2),

	/** The hover alpha. */
	HOVER_ALPHA(0.1f),

	/** The selection saturation. */
	SELECTION_SATURATION_FACTOR(0.66f, 0, 2),

	/** The selection brightness. */
	SELECTION_BRIGHTNESS_FACTOR(1.25f, 0, 2),

	/** The selection alpha. */
	SELECTION_ALPHA(0.25f),

	/** The text saturation. */
	TEXT_SATURATION(0.5f),

	/** The text brightness. */
	TEXT_BRIGHTNESS(1f),

	/** The text alpha. */
	TEXT_ALPHA_FACTOR(0.66f, 0, 2),

	/** Map border outline width. */
	BORDER_WIDTH(0.5f, 0, 2),

	/** The map overlay outline thickness setting. */
	OUTLINE_WIDTH(5f, 0, 10),

	/** The lakes outline thickness setting. */
	LAKES_OUTLINE_WIDTH(0.25f, 0, 2),

	/**
	 * The lone semicolon ends the constant list, so constants can be added without touching
	 * commas.
	 */
	;

	/** All possible values. */
	public static final RenderSetting[] VALUES = values();

	/** The default value of this setting. */
	private Float defaultValue;

	/** The currently used value of this setting. */
	private Float value;

	/** The minimum value the setting supports. */
	private float minValue = 0;

	/** The maximum value the setting supports. */
	private float maxValue = 1;

	/**
	 * Default: Creates a new render setting with a given default base value. The
	 * range is between zero and one by default.
	 *
	 * @param v
	 *          default value
	 */
	private RenderSetting(Float v) {
		// Settings without an explicit range get a maximum of 1.
		this(v, 0, 1);
	}

	/**
	 * Creates a new render setting with a given default base value and custom
	 * range boundaries that users can select from.
	 *
	 * @param v
	 *          default value
	 * @param min
	 *          minimum allowed
	 * @param max
	 *          maximum allowed
	 */
	private RenderSetting(Float v, float min, float max) {
		// value and defaultValue start as the same Float. setValue and load replace value, so
		// defaultValue keeps the original.
		value = defaultValue = v;
		minValue = 0;
		maxValue = max;
	}

	/**
	 * Returns the currently used value of this render setting.
	 *
	 * @return current value
	 */
	public final Float getDefaultValue() {
		// This returns the current value, which load and setValue can change, not the stored
		// default.
		return value;
	}

	/**
	 * Sets the new value of this render setting to be used.
	 *
	 * @param f
	 *          factor
	 */
	public final void setValue(Float f) {
		// f is stored as given. Keeping it within getMinValue to getMaxValue is up to the caller.
		value = f;
	}

	@Override
	public final void load(String key, PropertyMap config) {
		// A missing key restores the default value.
		value = config.getFloat(key, defaultValue);
	}

	@Override
	public final void save(String key, PropertyMap config) {
		config.putFloat(key, value);
	}

	/**
	 * Gets the minimum value the setting supports.
	 *
	 * @return minimum
	 */
	public final float getMinValue() {
		return minValue;
	}

	/**
	 * Gets the maximum value the setting supports.
	 *
	 * @return maximum
	 */
	public final float getMaxValue() {
		return maxValue;
	}

}
