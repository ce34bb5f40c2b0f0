/*
 * Reads a circle from serialized data as center x, center y and radius, and tests whether a point
 * lies inside it.
 */
package ahf.lanvinia.app;

import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;

public final strictfp class Circle implements Shape2D {

	private float centerX;
	private float centerY;
	private float radius;

	public Circle(DataReader reader) {
		centerX = reader.readFloat();
		centerY = reader.readFloat();
		radius = reader.readFloat();
	}

	@Override
	public final boolean contains(Vector2 vector) {
		return contains(vector.x, vector.y);
	}

	@Override
	public final boolean contains(float x, float y) {
		float dx = centerX - x;
		float dy = centerY - y;

		// Squared distances avoid a square root, and a point on the edge counts as inside: center
		// (0,0), radius 2 and point (2,0) give 4 <= 4.
		if (dx * dx + dy * dy <= radius * radius) {
			return true;
		}
		return false;
	}
}
