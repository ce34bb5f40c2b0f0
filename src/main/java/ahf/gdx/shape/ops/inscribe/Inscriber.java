package ahf.gdx.shape.ops.inscribe;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Point;
import ahf.gdx.shape.ops.JtsShapes;

import org.locationtech.jts.algorithm.construct.MaximumInscribedCircle;

/**
 * The largest circle inside a figure (outside its holes), found to within the given distance
 * tolerance (JTS MaximumInscribedCircle).
 */
public final strictfp class Inscriber {
	private final Point center;
	private final float radius;
	
	public Inscriber(Figure figure, float tolerance) {
		final MaximumInscribedCircle circle =
			new MaximumInscribedCircle(JtsShapes.toGeometry(figure, JtsShapes.FLOATING), tolerance);
		final org.locationtech.jts.geom.Point c = circle.getCenter();
		center = new Point((float)c.getX(), (float)c.getY());
		radius = (float)circle.getRadiusLine().getLength();
	}
	
	public Point getCenter() {
		return center;
	}
	
	public float getRadius() {
		return radius;
	}
}
