package ahf.gdx.shape.ops.clip;

import ahf.gdx.geom.shape.Scale;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ops.JtsShapes;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.operation.overlayng.OverlayNG;
import org.locationtech.jts.operation.overlayng.UnaryUnionNG;

import java.util.ArrayList;

/**
 * Boolean operations on areas: shapes are added as subject or clip, then execute combines the two
 * sides. Coordinates are snapped to the grid of the given scale (JTS OverlayNG with a fixed
 * precision model). The added shapes stay until clear, so several operations can run on them.
 */
public final strictfp class Clipper {
	private final PrecisionModel precision;
	private final GeometryFactory factory;
	private final ArrayList<Geometry> subjects = new ArrayList<Geometry>();
	private final ArrayList<Geometry> clips = new ArrayList<Geometry>();
	
	public Clipper(Scale scale) {
		this.precision = new PrecisionModel(scale.getFactor());
		this.factory = new GeometryFactory(precision);
	}
	
	/** Adds the figures of the shape (figures, polygons and collections of them) to one side. */
	public void addShape(Shape shape, ClipRole role) {
		JtsShapes.addPolygons(shape, factory, role == ClipRole.SUBJECT ? subjects : clips);
	}
	
	public void clear() {
		subjects.clear();
		clips.clear();
	}
	
	public Shape execute(ClipOperation operation) {
		return execute(operation, FillRule.POSITIVE, FillRule.POSITIVE);
	}
	
	/**
	 * Combines the subject area with the clip area. Each side's area is the union of its shapes
	 * (the POSITIVE rule). The result is a ShapeList of figures, empty if no area remains.
	 */
	public Shape execute(ClipOperation operation, FillRule subjectFill, FillRule clipFill) {
		final Geometry subject = UnaryUnionNG.union(subjects, factory, precision);
		final Geometry clip = UnaryUnionNG.union(clips, factory, precision);
		return JtsShapes.toShape(OverlayNG.overlay(subject, clip, operation.overlayCode, precision));
	}
}
