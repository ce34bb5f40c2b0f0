/*
 * Writing systems, each holding its own list of font families. The primary and fallback lookups
 * try the given names in order, ignoring case, and otherwise return the first registered family,
 * or null when the list is empty.
 */
package ahf.lanvinia.app;

import com.badlogic.gdx.utils.Array;

public strictfp enum Script {

    Latn, Hans, Cyrl, Jpan;

	private final Array<FontFamily> fonts = new Array<>(false, 0, FontFamily.class);

	private static String[] primaryFonts = { "Exo 2", "Jura" };
	private static String[] fallbackFonts = { "Exo 2", "Jura" };

	public final Array<FontFamily> getFonts() {
		return fonts;
	}

	public final FontFamily getPrimaryFont() {
		return findFont(primaryFonts);
	}

	public final FontFamily getFallbackFont() {
		return findFont(fallbackFonts);
	}

	private FontFamily findFont(String[] names) {
		for (String name: names) {
			for (FontFamily family: fonts) {
				if (name.equalsIgnoreCase(family.name)) {
					return family;
				}
			}
		}
		return fonts.isEmpty() ? null : fonts.first();
	}
}
