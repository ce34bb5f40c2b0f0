package ahf.gdx.shape;

import com.badlogic.gdx.math.Vector2;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LineSegment;

/** A straight line segment between two points; the nearest-point work is done by JTS. */
public final strictfp class Segment {
	private final LineSegment segment;
	
	public Segment(Vector2 from, Vector2 to) {
		segment = new LineSegment(from.x, from.y, to.x, to.y);
	}
	
	/**
	 * The points where this segment and the other come nearest each other: the first lies on this
	 * segment, the second on the other. Where they cross both are the crossing point.
	 */
	public Vector2[] intersect(Segment other) {
		final Coordinate[] nearest = segment.closestPoints(other.segment);
		return new Vector2[] { toVector(nearest[0]), toVector(nearest[1]) };
	}
	
	/** The point of this segment nearest the given point. */
	public Vector2 project(Vector2 point) {
		return toVector(segment.closestPoint(new Coordinate(point.x, point.y)));
	}
	
	private static Vector2 toVector(Coordinate c) {
		return new Vector2((float)c.x, (float)c.y);
	}
}
