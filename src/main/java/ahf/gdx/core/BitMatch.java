package ahf.gdx.core;

/**
 * How a set of flags is tested against stored bits. The ordinal is read from data
 * (see fromIndex), so the order of the constants is fixed.
 */
public strictfp enum BitMatch {
	/** Every flag must be set. */
	AND,
	/** At least one flag must be set. */
	OR;

	public static final BitMatch[] VALUES = values();

	public static BitMatch fromIndex(int i) {
		return VALUES[i];
	}

	public final boolean matches(int bits, int flags) {
		return this == AND ? (bits & flags) == flags : (bits & flags) != 0;
	}
}
