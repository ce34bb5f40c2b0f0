package ahf.gdx.shape.array;

import ahf.gdx.shape.Shape;

/**
 * Builds the flattened form of a polyline or polyline list. Their segments are straight already,
 * so the result is a copy that shares no storage with the source.
 */
public final strictfp class Simplifier {
	private final Shape source;
	
	public Simplifier(Shape source) {
		this.source = source;
	}
	
	public Shape build() {
		return source.duplicate();
	}
}
