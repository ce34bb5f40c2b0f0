package ahf.gdx.core;

public interface Indexed {
	/**
	 * Position in a fixed set, used as an array slot (for enums, the constant's ordinal).
	 */
	int ordinal();
}
