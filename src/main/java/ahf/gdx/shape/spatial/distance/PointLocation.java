package ahf.gdx.shape.spatial.distance;

import ahf.gdx.shape.Shape;

import com.badlogic.gdx.math.Vector2;

/** A point on a shape: the shape, the index of the vertex or segment it lies on, and its position. */
public final class PointLocation {
	public final Shape shape;
	public final int index;
	public final Vector2 position;
	
	public PointLocation(Shape shape, int index, Vector2 position) {
		this.shape = shape;
		this.index = index;
		this.position = position;
	}
}
