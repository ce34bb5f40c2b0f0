package ahf.lanvinia.graphics.palette;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.core.HsbColor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;

/**
 * Helps with computing various overlay colors.
 *
 */
public final strictfp class ColorHelper {

	/** The threat colors. */
	public static final HsbColor[] threatColors = toColors(UiColor.HOSTILE_COLOR,
			UiColor.NEUTRAL_COLOR, UiColor.FRIENDLY_COLOR, UiColor.ALLIED_COLOR);

	static {
		// The outline threat colors are looked up but not kept.
		toColors(UiColor.HOSTILE_OUTLINE_COLOR, UiColor.NEUTRAL_OUTLINE_COLOR,
				UiColor.FRIENDLY_OUTLINE_COLOR, UiColor.ALLIED_OUTLINE_COLOR);
	}

	public static final Interpolation fadeInterpolation = Interpolation.fade;

	/**
	 * Temporary color for computations.
	 */
	private static HsbColor outlineTemp = new HsbColor(), hoverTemp = new HsbColor(),
			selectionTemp = new HsbColor(), textTemp = new HsbColor();

	/**
	 * Returns the outline color based on the given color.
	 *
	 * @param c
	 *          reference color
	 * @return outline color
	 */
	public static HsbColor getOutlineColor(Color c) {
		// Linear interpolation returns its input, so alpha stays at the scaled value.
		return getInterpolatedOutlineColor(c, Interpolation.linear);
	}

	/**
	 * Returns the outline color based on the given color and interpolation.
	 *
	 * @param c
	 *          reference color
	 * @param i
	 *          interpolation to use for alpha computation
	 * @return outline color
	 */
	public static HsbColor getInterpolatedOutlineColor(Color c, Interpolation i) {
		// The result is a shared static instance that the next call overwrites, so callers must
		// copy it to keep it. For example, alpha 0.8 times the default factor 0.7 gives 0.56.
		outlineTemp.setHSB(c).a *= RenderSetting.OUTLINE_ALPHA_FACTOR
				.getDefaultValue();
		// The interpolation acts on the already scaled alpha.
		outlineTemp.a = i.apply(outlineTemp.a);
		outlineTemp.saturation = RenderSetting.OUTLINE_SATURATION.getDefaultValue();
		outlineTemp.brightness = RenderSetting.OUTLINE_BRIGHTNESS.getDefaultValue();
		// Clamping is needed because factors of up to 2 can push alpha past 1.
		return outlineTemp.clamp().HSBtoRGB();
	}

	/**
	 * Returns the hover color based on the given color.
	 *
	 * @param c
	 *          reference color
	 * @return hover color
	 */
	public static HsbColor getHoverColor(Color c) {
		// Nearly transparent colors get the shared HOVER_COLOR instance instead of a derived one.
		if (c.a < 0.1f) {
			return UiColor.HOVER_COLOR.getColor();
		}
		// Alpha 0.5 plus 0.1 gives 0.6, and brightness 0.8 times 1.25 gives 1.0.
		hoverTemp.setHSB(c).a += RenderSetting.HOVER_ALPHA.getDefaultValue();
		hoverTemp.saturation *= RenderSetting.HOVER_SATURATION_FACTOR
				.getDefaultValue();
		hoverTemp.brightness *= RenderSetting.HOVER_BRIGHTNESS_FACTOR
				.getDefaultValue();
		return hoverTemp.clamp().HSBtoRGB();
	}

	/**
	 * Returns the selection color based on the given color.
	 *
	 * @param c
	 *          reference color
	 * @param outward
	 *          currently not used
	 * @return selection color
	 */
	public static HsbColor getSelectionColor(Color c, boolean outward) {
		// Nearly transparent colors get the shared SELECTION_COLOR instance.
		if (c.a < 0.1f) {
			return UiColor.SELECTION_COLOR.getColor();
		}
		// Alpha 0.5 plus 0.25 gives 0.75, and saturation 0.9 times 0.66 gives about 0.59.
		selectionTemp.setHSB(c).a += RenderSetting.SELECTION_ALPHA.getDefaultValue();
		selectionTemp.saturation *= RenderSetting.SELECTION_SATURATION_FACTOR
				.getDefaultValue();
		selectionTemp.brightness *= RenderSetting.SELECTION_BRIGHTNESS_FACTOR
				.getDefaultValue();
		return selectionTemp.clamp().HSBtoRGB();
	}

	/**
	 * Returns the text color based on the given color.
	 *
	 * @param c
	 *          reference color
	 * @return text color
	 */
	public static HsbColor getTextColor(Color c) {
		textTemp.setHSB(c).a *= RenderSetting.TEXT_ALPHA_FACTOR.getDefaultValue();
		// Near-white, unsaturated colors stay pure white instead of taking on TEXT_SATURATION.
		if (textTemp.brightness > 0.99f && textTemp.saturation < 0.01f) {
			textTemp.set(Color.WHITE);
			// set(Color.WHITE) overwrote alpha with 1, so it is recomputed from the input. For
			// example, 0.9 times 0.66 gives about 0.59.
			textTemp.a = c.a * RenderSetting.TEXT_ALPHA_FACTOR.getDefaultValue();
			return textTemp;
		}
		textTemp.saturation = RenderSetting.TEXT_SATURATION.getDefaultValue();
		textTemp.brightness = RenderSetting.TEXT_BRIGHTNESS.getDefaultValue();
		return textTemp.clamp().HSBtoRGB();
	}

	/**
	 * Gets colors from multiple keys.
	 *
	 * @param c
	 *          keys to retrieve
	 * @return colors
	 */
	private static HsbColor[] toColors(UiColor... c) {
		// This always takes exactly four keys. The array holds the live UiColor instances, so
		// later setColor calls show up in threatColors.
		HsbColor[] t = new HsbColor[4];
		for (int i = 0; i < t.length; i++) {
			t[i] = c[i].getColor();
		}
		return t;
	}

	/**
	 * Returns half of the engine's tick duration in seconds.
	 *
	 * @return half scale
	 */
	public static float getHalfScale() {
		return 0.5f * GameApp.engine.getProgress();
	}

	/**
	 * Gets a squad color for whether it's yours, or that of an ally, or of an
	 * enemy.
	 *
	 * @param c
	 *          country whose color to use
	 * @return display color for the country relation
	 */
	public static HsbColor getSquadColor(Country c) {
		// Own country is checked first, then allied, then hostile. A country that is both allied
		// and hostile counts as allied, and one that is neither counts as neutral.
		if (c.isPlayer()) {
			return UiColor.SQUAD_ME.getColor();
		} else if (Country.player.isAllied(c)) {
			return UiColor.SQUAD_ALLIED.getColor();
		} else if (Country.player.isHostile(c)) {
			return UiColor.SQUAD_HOSTILE.getColor();
		} else {
			return UiColor.SQUAD_NEUTRAL.getColor();
		}
	}

}
