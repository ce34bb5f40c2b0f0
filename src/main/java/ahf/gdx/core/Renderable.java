package ahf.gdx.core;

public interface Renderable {
	/**
	 * Draws with whatever GL state and target the caller has bound.
	 */
	void render();
}
