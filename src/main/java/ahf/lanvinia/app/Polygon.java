/*
 * Reads a polygon as a varint float count followed by that many values taken as x,y pairs, and
 * tests point containment by the even-odd rule.
 */
package ahf.lanvinia.app;

import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;

public final strictfp class Polygon implements Shape2D {

	private float[] vertices;

	public Polygon(DataReader reader) {
		int numberOfVertices = reader.readVarInt(true);
		vertices = new float[numberOfVertices];
		for (int i = 0; i < numberOfVertices;) {
			vertices[i++] = reader.readFloat();
			vertices[i++] = reader.readFloat();
		}
	}

	@Override
	public final boolean contains(Vector2 vector) {
		return contains(vector.x, vector.y);
	}

	@Override
	public final boolean contains(float x, float y) {
		int j = 0;
		int l = vertices.length;

		for (int i = 0; i < l; i += 2) {
			float x1 = vertices[i];
			float y1 = vertices[i + 1];
			float x2 = vertices[(i + 2) % l];
			float y2 = vertices[(i + 3) % l];

			// Counts edges, including the closing one from the last vertex to the first, that
			// straddle y and cross to the right of the point. The half-open test skips horizontal
			// edges, so y2 - y1 is never zero here.
			if ((y1 <= y && y < y2) || (y2 <= y && y < y1)) {
				if (x < (x2 - x1) / (y2 - y1) * (y - y1) + x1) {
					j++;
				}
			}
		}
		if ((j & 1) == 1) {
			return true;
		}
		return false;
	}
}
