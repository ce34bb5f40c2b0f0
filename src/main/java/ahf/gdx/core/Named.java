package ahf.gdx.core;

public interface Named {
	/**
	 * Enums answer with their constant name; other implementers get their simple class name.
	 */
	default String name() {
		return getClass().getSimpleName();
	}
}
