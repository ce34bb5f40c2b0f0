package ahf.gdx.shape.ops;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeList;

import com.badlogic.gdx.utils.Array;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.LineString;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Converts between the project's figures and JTS polygons for the clip, point and inscribe
 * operations. Figures become polygons (outline as shell, holes as holes), a lone Polygon becomes a
 * polygon without holes, collections add their items; other shapes add nothing. Rings of fewer
 * than three distinct points are dropped.
 */
public final strictfp class JtsShapes {
	/** Factory for work in plain double precision. */
	public static final GeometryFactory FLOATING = new GeometryFactory();
	
	private JtsShapes() {}
	
	/** The polygons of the shape as one geometry (empty when there are none). */
	public static Geometry toGeometry(Shape shape, GeometryFactory factory) {
		return factory.buildGeometry(addPolygons(shape, factory, new ArrayList<Geometry>()));
	}
	
	/** Adds the polygons of the shape to the output and returns it. */
	public static Collection<Geometry> addPolygons(Shape shape, GeometryFactory factory, Collection<Geometry> output) {
		if (shape instanceof Figure) {
			final Figure figure = (Figure)shape;
			final LinearRing shell = toRing(figure.outline, factory);
			if (shell == null) return output;
			final ArrayList<LinearRing> holes = new ArrayList<LinearRing>(figure.holes.length);
			for (Polygon hole : figure.holes) {
				final LinearRing ring = toRing(hole, factory);
				if (ring != null) holes.add(ring);
			}
			output.add(factory.createPolygon(shell, holes.toArray(new LinearRing[0])));
		} else if (shape instanceof Polygon) {
			final LinearRing shell = toRing((Polygon)shape, factory);
			if (shell != null) output.add(factory.createPolygon(shell));
		} else {
			for (int i=0; i<shape.getChildCount(); i++) {
				addPolygons(shape.getChild(i), factory, output);
			}
		}
		return output;
	}
	
	/** The ring of the polygon's points, closed if its last point does not repeat the first. */
	private static LinearRing toRing(Polygon polygon, GeometryFactory factory) {
		final int count = polygon.isEmpty() ? 0 : polygon.getPointCount();
		if (count < 3) return null;
		final boolean closed = polygon.isClosed();
		final Coordinate[] coords = new Coordinate[closed ? count : count + 1];
		for (int i=0; i<count; i++) {
			coords[i] = new Coordinate(polygon.getX(i), polygon.getY(i));
		}
		if (!closed) coords[count] = coords[0].copy();
		if (coords.length < 4) return null;
		return factory.createLinearRing(coords);
	}
	
	/**
	 * The polygons of the geometry as a list of figures. Outlines run counter-clockwise and holes
	 * clockwise (y up), the winding CollectorFactory.prune gives them.
	 */
	public static ShapeList toShape(Geometry geometry) {
		final Array<Figure> figures = new Array<Figure>(false, geometry.getNumGeometries(), Figure.class);
		for (int i=0; i<geometry.getNumGeometries(); i++) {
			final Geometry part = geometry.getGeometryN(i);
			if (!(part instanceof org.locationtech.jts.geom.Polygon)  ||  part.isEmpty()) continue;
			final org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon)part;
			final Polygon[] holes = new Polygon[polygon.getNumInteriorRing()];
			for (int h=0; h<holes.length; h++) {
				holes[h] = toPolygon(polygon.getInteriorRingN(h), false);
			}
			figures.add(new Figure(toPolygon(polygon.getExteriorRing(), true), holes));
		}
		return new ShapeList(figures);
	}
	
	private static Polygon toPolygon(LineString ring, boolean counterClockwise) {
		final Coordinate[] coords = ring.getCoordinates();
		final boolean reverse = Orientation.isCCW(coords) != counterClockwise;
		final float[] vertices = new float[coords.length << 1];
		for (int i=0; i<coords.length; i++) {
			final Coordinate c = coords[reverse ? coords.length - 1 - i : i];
			vertices[i << 1]       = (float)c.x;
			vertices[(i << 1) + 1] = (float)c.y;
		}
		return new Polygon(vertices);
	}
}
