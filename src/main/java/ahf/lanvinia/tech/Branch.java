package ahf.lanvinia.tech;

/**
 * Technology tree branch.
 */
public strictfp enum Branch {
	
	/** Military branch. */
	MILITARY,
	
	/** Economic branch. */
	ECONOMIC,
	
	/** Social branch. */
	SOCIAL;
	
	/** All discrete values as an array. */
	public static final Branch[] VALUES = values();
	
	/**
	 * Converts an array index to its corresponding enum value.
	 *
	 * @param i the index
	 * @return the enum value
	 */
	public static final Branch fromIndex (int i) {
		// Ordinal order is used by save data and by the research cost mask, so reordering
		// constants changes both. An out-of-range index throws ArrayIndexOutOfBoundsException.
		return VALUES[i];
	}
	
	
}
