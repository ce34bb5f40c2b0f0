/*
 * Cultures stored by ordinal; fromIndex maps a saved ordinal back through one cached values array.
 */
package ahf.lanvinia.country;

public strictfp enum Culture {

	WESTERN, AFRICAN, ARABIC, EASTERN;

	public static final Culture[] values = values();
	
	public static Culture fromIndex(int i) {
		return values[i];
	}
}
