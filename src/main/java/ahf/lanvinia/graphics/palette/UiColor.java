package ahf.lanvinia.graphics.palette;

import ahf.lanvinia.app.Configurable;
import ahf.gdx.core.HsbColor;
import ahf.gdx.event.PredicateRegistry;
import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.graphics.Color;

/**
 * Colors used extensively throughout the UI.
 *
 */
public strictfp enum UiColor implements Configurable<HsbColor> {

	/** A whitish color. */
	LIGHT(new HsbColor(1f, 1f, 1f, 0f).RGBtoHSB()),

	/** The ocean color for water areas. */
	OCEAN_COLOR(new HsbColor(0.2f, 0.2f, 0.5f, 0f).RGBtoHSB()),

	/** The ocean stroke color for around water areas. */
	OCEAN_OUTLINE_COLOR(new HsbColor(0.75f, 0.95f, 1f, 0.5f).RGBtoHSB()),

	/** The lake color for water areas. */
	LAKE_COLOR(new HsbColor(0.45f, 0.68f, 0.84f, 0.9f).RGBtoHSB()),

	/** The lake stroke color for around water areas. */
	LAKE_OUTLINE_COLOR(new HsbColor(0.25f, 0.4f, 0.5f, 0.9f).RGBtoHSB()),

	/** The color used for province borders. */
	BORDER_COLOR(new HsbColor(0.3f, 0.3f, 0.3f, 1f).RGBtoHSB()),

	/** The color used for conquered province markers. */
	CONQUEST_STRIPE_COLOR(new HsbColor(0.3f, 0.3f, 0.3f, 1f).RGBtoHSB()),

	/** The color of mouse selected squads or provinces. */
	SELECTION_COLOR(new HsbColor(0.98f, 0.99f, 1f, 0.3f).RGBtoHSB()),

	/** The color for the stroke around selected squads or provinces. */
	SELECTION_OUTLINE_COLOR(new HsbColor(0.88f, 0.89f, 0.9f, 0.4f).RGBtoHSB()),

	/** Mouse hovering color. */
	HOVER_COLOR(new HsbColor(1f, 1f, 1f, 0.2f).RGBtoHSB()),

	/** Should be used for an allied player. */
	ALLIED_COLOR(new HsbColor(0x099dab88).RGBtoHSB()),

	/** Should be used for a friendly player. */
	FRIENDLY_COLOR(new HsbColor(0x4b850088).RGBtoHSB()),

	/** Should be used for a neutral player. */
	NEUTRAL_COLOR(new HsbColor(0xe0b00288).RGBtoHSB()),

	/** Should be used for a at war/hostile player. */
	HOSTILE_COLOR(new HsbColor(0xb3120c88).RGBtoHSB()),

	/** Should be used for an allied player. */
	ALLIED_OUTLINE_COLOR(new HsbColor(0x49e6c488).RGBtoHSB()),

	/** Should be used for a friendly player. */
	FRIENDLY_OUTLINE_COLOR(new HsbColor(0x6eff7588).RGBtoHSB()),

	/** Should be used for a neutral player. */
	NEUTRAL_OUTLINE_COLOR(new HsbColor(0xffff7a88).RGBtoHSB()),

	/** Should be used for an at war/hostile player. */
	HOSTILE_OUTLINE_COLOR(new HsbColor(0xff696688).RGBtoHSB()),

	/** Color to use for self owned squads. */
	SQUAD_ME(new HsbColor(0.0f, 0.33f, 0.7f, 1f).RGBtoHSB()),

	/** Color to use for allied squads. */
	SQUAD_ALLIED(new HsbColor(0.0f, 0.5f, 0.2f, 1f).RGBtoHSB()),

	/** Color to use for neutral squads. */
	SQUAD_NEUTRAL(new HsbColor(0.9f, 0.75f, 0.1f, 1f).RGBtoHSB()),

	/** Color to use for enemy squads. */
	SQUAD_HOSTILE(new HsbColor(0.5f, 0.1f, 0.1f, 1f).RGBtoHSB()),

	/** Color to use for goto action icons. */
	TASK_GO_TO(new HsbColor(0.4f, 0.5f, 0.8f, 1f).RGBtoHSB()),

	/** Color to use for attack action icons. */
	TASK_ATTACK(new HsbColor(0.8f, 0.2f, 0.1f, 1f).RGBtoHSB()),

	/** Color to use for defend action icons. */
	TASK_DEFEND(new HsbColor(0.1f, 0.8f, 0.4f, 1f).RGBtoHSB()),

	/** Color to use for patrol action icons. */
	TASK_PATROL(new HsbColor(0.8f, 0.7f, 0.2f, 0.6f).RGBtoHSB()),

	/** Color to use for retreat action icons. */
	TASK_RETREAT(new HsbColor(0.5f, 0.6f, 0.7f, 1f).RGBtoHSB()),

	/** Color to use for dummy action icons. */
	TASK_DUMMY(new HsbColor(1f, 1f, 1f, 0.5f).RGBtoHSB()),

	/**
	 * The lone semicolon ends the constant list, so constants can be added or reordered without
	 * touching commas.
	 */
	;

	/** All possible values. */
	public static final UiColor[] VALUES = values();

	/** Default color. */
	private HsbColor baseColor;

	/** Currently used color. */
	private HsbColor currentColor;

	/**
	 * Listeners get informed as soon as this color is changed.
	 */
	public final PredicateRegistry<HsbColor> changeSignal = new PredicateRegistry<>();

	/**
	 * Creates a new UI color with the given default base color.
	 *
	 * @param c
	 *          base color
	 */
	private UiColor(HsbColor c) {
		// baseColor stays as the default restored by load when no value is stored.
		baseColor = c;
		// currentColor is a separate copy, so setColor changes only the active color and never the
		// base.
		currentColor = c.cpy();
	}

	/**
	 * Returns the currently used color for this UI graphics item.
	 *
	 * @return current color
	 */
	public final HsbColor getColor() {
		// This returns the live instance, so holders see later setColor changes. Editing it
		// directly does not fire changeSignal.
		return currentColor;
	}

	/**
	 * Sets the given color to be the new value.
	 *
	 * @param c
	 *          to set
	 * @see #changeSignal
	 */
	public final void setColor(Color c) {
		// The color is changed in place rather than replaced, so every holder of getColor, and
		// arrays built from it, follow the change.
		currentColor.set(c);
		// The HSB fields are refreshed from the new RGB values before listeners read them.
		currentColor.RGBtoHSB();
		changeSignal.publish(currentColor);
	}

	@Override
	public final void load(String key, PropertyMap config) {
		// The stored text must be a decimal int in RGBA8888 layout. Values whose top byte is 0x80
		// or more are negative ints and need a leading minus. Non-numeric text makes parseInt
		// throw NumberFormatException.
		String value = config.get(key);
		Color c;
		// A missing key falls back to the built-in default.
		if (value == null) {
			c = baseColor;
		} else {
			c = new Color();
			Color.rgba8888ToColor(c, Integer.parseInt(value));
		}
		// Both paths go through setColor, so listeners are informed even when the default is
		// restored.
		setColor(c);
	}

	@Override
	public final void save(String key, PropertyMap config) {
		config.putColor(key, currentColor);
	}

}
