package ahf.gdx.shape.ops.point;

import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ops.JtsShapes;

import com.badlogic.gdx.math.Vector2;

import org.locationtech.jts.algorithm.locate.IndexedPointInAreaLocator;
import org.locationtech.jts.geom.Coordinate;

/** Tells where points lie relative to the area of a figure, polygon or list of figures. */
public final strictfp class PointTester {
	private final IndexedPointInAreaLocator locator;
	
	public PointTester(Shape shape) {
		locator = new IndexedPointInAreaLocator(JtsShapes.toGeometry(shape, JtsShapes.FLOATING));
	}
	
	/** 0 inside, 1 on the boundary, 2 outside (the JTS location codes). */
	public int classify(Vector2 point) {
		return locator.locate(new Coordinate(point.x, point.y));
	}
}
