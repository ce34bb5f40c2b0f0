package ahf.gdx.shape;

import com.badlogic.gdx.math.MathUtils;

public final strictfp class Circle extends Figure {
	
	public Circle(float centerX, float centerY, float radius, int circlePoints) {
		// Room for circlePoints points plus the closing repeat, placed around the given center with the given radius.
		super(new Polygon(fillCircle(new float[circlePoints * 2 + 2], centerX, centerY, radius)));
	}
	
	@Override
	public final boolean isRectangle() {
		// Counts as a rectangle only when the outline holds 10 floats, which is five points.
		return outline.vertices.length == 10;
	}
	
	/**
	 * Fill the supplied vertex array with the points of a closed circle polygon.
	 * The number of points on the circle is derived from the length of the array.
	 * @param vertices The vertex array used as output to create the circle polygon.
	 * @param centerX The central x point of the circle.
	 * @param centerY The central y point of the circle.
	 * @param radius  The radius of the circle.
	 * @return The given vertex array after it has been filled.
	 */
	private static float[] fillCircle(float[] vertices, float centerX, float centerY, float radius) {
		// The last pair is reserved for the closing point, so 130 floats give (130-2)/2 = 64
		// points.
		final int circlePoints = (vertices.length - 2) / 2;
		final float angleBetweenPoints = MathUtils.PI2 / circlePoints;
		// Starting half a step in shifts every point off the start angle. With 64 points the first
		// sits at about 2.8 degrees.
		float angle = angleBetweenPoints/2; // Offset by half the angle between two points
		for (int i=0; i<circlePoints; i++) {
			vertices[i << 1]       = centerX + MathUtils.cos(angle) * radius;
			vertices[(i << 1) + 1] = centerY + MathUtils.sin(angle) * radius;
			angle += angleBetweenPoints;
		}
		// Set last element to be the same as the first element (close polygon)
		vertices[vertices.length - 2] = vertices[0];
		vertices[vertices.length - 1] = vertices[1];
		return vertices;
	}
	
}
