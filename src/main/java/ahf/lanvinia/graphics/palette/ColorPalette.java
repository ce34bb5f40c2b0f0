package ahf.lanvinia.graphics.palette;

import ahf.lanvinia.app.Configurable;
import ahf.lanvinia.app.GameAssets;
import ahf.gdx.core.HsbColor;
import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;

/**
 * All color palettes used on the map (and GUI parts that depend on map
 * colors).
 *
 */
public strictfp enum ColorPalette implements Configurable<HsbColor[]> {

	/** Shows player owned countries. */
	COUNTRY_COLORS(GameAssets.graphicsDir.child("mapPalette.json")),

	/** Population visualization. */
	POPULATION_COLORS(0xd4d3cda0, 0xe3cd62a0, 0x0e8a50a0, 0xc20e5fa0),

	/** Economic visualization. */
	ECONOMY_COLORS(0xbaccc8a0, 0x0fa85ca0, 0xffff9ea0, 0xccaf1da0),

	/** Military strength visualization. */
	MILITARY_COLORS(0x91947ea0, 0x94b861a0, 0x58ad61a0, 0x0dd6b5a0),

	;

	/** All possible values. */
	public static final ColorPalette[] VALUES = values();

	/** Default colors for saving/loading value. */
	private HsbColor[] sourceColors;

	/** Active colors for modification and usage. */
	private HsbColor[] colors;

	/**
	 * Creates a new color palette using multiple custom base colors in HSB
	 * range.
	 *
	 * @param base
	 *          source color in packed format
	 */
	private ColorPalette(int... base) {
		// Packed palettes always have exactly four colors. base needs at least four entries, and
		// any beyond the fourth are ignored.
		HsbColor[] c = new HsbColor[4];
		for (int i = 0; i < c.length; i++) {
			c[i] = new HsbColor(base[i]).RGBtoHSB();
		}
		setColors(c);
	}

	/**
	 * Creates a new color palette from a given file handle.
	 *
	 * @param f
	 *          input file in hex format
	 */
	private ColorPalette(FileHandle f) {
		// The file is a JSON array of hex strings, and the palette length follows the array
		// length.
		String[] hex = new Json().fromJson(String[].class, f);
		HsbColor[] c = new HsbColor[hex.length];
		for (int i = 0; i < c.length; i++) {
			c[i] = new HsbColor();
			Color.valueOf(hex[i], c[i]);
			// Every file color is given alpha 0.8 after conversion, whatever alpha the hex string
			// carries.
			c[i].RGBtoHSB().a = 0.8f;
		}
		setColors(c);
	}

	/**
	 * Overrides the array of colors.
	 *
	 * @param c
	 *          new base colors; gets cloned for backup
	 */
	private void setColors(HsbColor... c) {
		// sourceColors keeps the given array itself, while colors holds copies. Edits to the
		// active colors therefore leave the defaults intact for load to fall back on.
		sourceColors = c;
		colors = new HsbColor[c.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = c[i].cpy();
		}
	}

	/**
	 * Gets all currently active colors for this color palette.
	 *
	 * @return current colors
	 */
	public final HsbColor[] getColors() {
		return colors;
	}

	@Override
	public final void load(String key, PropertyMap config) {
		int[] c = config.getJson(key, int[].class, null);
		if (c != null) {
			// When lengths differ, only the shared prefix is updated and the remaining colors keep
			// their current values.
			for (int i = 0; i < Math.min(c.length, colors.length); i++) {
				Color.rgba8888ToColor(colors[i], c[i]);
				colors[i].RGBtoHSB();
			}
			// Returning here skips the reset to defaults below.
			return;
		}

		// With no stored value, the active colors are reset in place, so arrays already handed out
		// by getColors show the defaults.
		HsbColor[] bc = sourceColors;
		HsbColor[] tc = colors;
		for (int i = 0; i < Math.min(bc.length, tc.length); i++) {
			tc[i].set(bc[i]);
		}
	}

	@Override
	public final void save(String key, PropertyMap config) {
		int[] c = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			// Each color is packed as an RGBA8888 int, which is the form load reads back.
			c[i] = Color.rgba8888(colors[i]);
		}
		config.putJson(key, c);
	}

}
