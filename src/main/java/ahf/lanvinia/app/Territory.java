/*
 * Reads a territory as scale, center, polygons, circles and bounds, in that order, and tests a
 * point against the bounds first and then against each circle and polygon.
 */
package ahf.lanvinia.app;

import ahf.gdx.serial.DataReader;
import ahf.gdx.shape.Bounds;

import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;

public final strictfp class Territory implements Shape2D {

	private Polygon[] polygons;
	private Circle[] circles;

	public final float scale;
	public final Vector2 center;

	public final Bounds bounds;

	public Territory(DataReader reader) {
		scale = reader.readFloat();
		center = reader.readVector2();

		int numberOfPolygons = reader.readVarInt(true);
		polygons = new Polygon[numberOfPolygons];
		for (int i = 0; i < numberOfPolygons; i++) {
			polygons[i] = new Polygon(reader);
		}

		int numberOfCircles = reader.readVarInt(true);
		circles = new Circle[numberOfCircles];
		for (int i = 0; i < numberOfCircles; i++) {
			circles[i] = new Circle(reader);
		}

		bounds = new Bounds(reader);
	}

	@Override
	public final boolean contains(Vector2 vector) {
		return contains(vector.x, vector.y);
	}

	@Override
	public final boolean contains(float x, float y) {
		// The bounds test uses the original y, while the shapes get y divided by scale: with scale
		// 2, a point at y 10 is tested at y 5.
		if (!bounds.contains(x, y)) {
			return false;
		}

		// The shapes are stored with y divided by the territory's scale
		float unscaledY = y / scale;

		// Circles are tried before polygons, and the first shape that contains the point ends the
		// search.
		for (Circle circle: circles) {
			if (circle.contains(x, unscaledY)) {
				return true;
			}
		}

		for (Polygon polygon: polygons) {
			if (polygon.contains(x, unscaledY)) {
				return true;
			}
		}
		return false;
	}
}
