/*
 * Tests clipping, point location and the inscribed circle on small figures, plus the sign of a
 * float turn.
 */
package ahf.gdx.shape.ops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ahf.gdx.geom.shape.Scale;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Square;
import ahf.gdx.shape.ops.clip.ClipOperation;
import ahf.gdx.shape.ops.clip.ClipRole;
import ahf.gdx.shape.ops.clip.Clipper;
import ahf.gdx.shape.ops.inscribe.Inscriber;
import ahf.gdx.shape.ops.point.PointTester;
import app.lanvinia.GeometryUtils;

import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.Test;

/** Clipping, point location and the inscribed circle on figures. */
class GeometryOpsTest {
	@Test
	void clipOperationsOnOverlappingSquares() {
		Clipper clipper = new Clipper(new Scale(100));
		clipper.addShape(new Square(1, 1, 1), ClipRole.SUBJECT);  // 0..2
		clipper.addShape(new Square(2, 2, 1), ClipRole.CLIP);     // 1..3
		// Each square has area 4, and they overlap in a 1 by 1 cell. So the union is 4 + 4 - 1 =
		// 7, the difference is 4 - 1 = 3 and the intersection is 1.
		assertEquals(7f, clipper.execute(ClipOperation.UNION).getArea(), 1e-4f);
		assertEquals(3f, clipper.execute(ClipOperation.DIFFERENCE).getArea(), 1e-4f);
		assertEquals(1f, clipper.execute(ClipOperation.INTERSECTION).getArea(), 1e-4f);
	}
	
	@Test
	void pointsAreInsideOnOrOutside() {
		Figure frame = new Figure(new Polygon(new float[] {0,0, 4,0, 4,4, 0,4, 0,0}),
			new Polygon[] {new Polygon(new float[] {1,1, 1,3, 3,3, 3,1, 1,1})});
		PointTester tester = new PointTester(frame);
		// classify gives 0 inside, 1 on an edge (the outer edge at x = 4 or the hole's edge at x =
		// 1) and 2 outside, where a point in the hole counts as outside.
		assertEquals(0, tester.classify(new Vector2(0.5f, 2f)));
		assertEquals(1, tester.classify(new Vector2(4f, 2f)));
		assertEquals(1, tester.classify(new Vector2(1f, 2f)));
		assertEquals(2, tester.classify(new Vector2(2f, 2f)));
		assertEquals(2, tester.classify(new Vector2(5f, 2f)));
	}
	
	@Test
	void inscribedCircleOfRectangle() {
		Figure rectangle = new Figure(new Polygon(new float[] {0,0, 10,0, 10,4, 0,4, 0,0}));
		Inscriber circle = new Inscriber(rectangle, 0.01f);
		// The widest circle in a 10 by 4 rectangle has radius 2 and is centred at y = 2. Its x may
		// lie anywhere from 2 to 8.
		assertEquals(2f, circle.getRadius(), 0.01f);
		assertEquals(2f, circle.getCenter().getY(), 0.01f);
		assertTrue(circle.getCenter().getX() >= 1.99f && circle.getCenter().getX() <= 8.01f);
	}

	/**
	 * In exact decimals the points are collinear, since 0.1 * 2.4 - 0.6 * 0.4 = 0. Only the float
	 * rounding of the inputs gives a turn.
	 */
	@Test
	void nearlyCollinearPointsKeepTheirTurn() {
		// As floats, (0.1, 0.1), (0.2, 0.7), (0.5, 2.5) turn counterclockwise by a hair.
		assertEquals(1, GeometryUtils.orientationSign(0.1f, 0.1f, 0.2f, 0.7f, 0.5f, 2.5f));
	}
}
