/*
 * Holds the shared empty shapes and the default scale, and combines a collection of shapes into
 * the narrowest container that fits them. The empty instances are returned as shared objects
 * rather than as new copies.
 */
package ahf.gdx.geom.shape;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Point;
import ahf.gdx.shape.PointList;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;
import ahf.gdx.shape.PolylineList;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeCollection;
import ahf.gdx.geom.ShapeGroup;
import ahf.gdx.shape.ShapeList;

import app.lanvinia.GeometryUtils;

import java.util.Collection;

public final strictfp class Shapes
{
	/**
	 * A factor of 100 keeps two decimal digits when coordinates are rounded.
	 */
	private static Scale defaultScale = new Scale(100);
	
	public static Scale getDefaultScale() { return defaultScale; }
	
	/** An empty polyline. */
	private static Polyline emptyPolyline = new Polyline(new float[0]);
	
	public static Polyline getEmptyPolyline() { return emptyPolyline; }
	
	/** An empty polygon. */
	private static Polygon emptyPolygon = new Polygon(new float[0]);
	
	public static Polygon getEmptyPolygon() { return emptyPolygon; }
	
	/** An empty polyline list. */
	private static PolylineList emptyPolylineList = new PolylineList();
	
	public static PolylineList getEmptyPolylineList() { return emptyPolylineList; }
	
	/** An empty figure. */
	private static Figure emptyFigure = new Figure(emptyPolygon);
	
	public static Figure getEmptyFigure() { return emptyFigure; }
	
	static
	{
		new Point();
	}
	
	private static Shape emptyShape = new EmptyPath();
	
	/** Returns an immutable empty shape. */
	public static Shape getEmptyShape() { return emptyShape; }
	
	/**
	 * Combines the given shapes into a single shape.
	 */
	public static Shape combine(Collection<? extends Shape> paths)
	{
		// Check the classes of the shapes.
		
		boolean singleClass = true;
		// Holds the exact class of the first shape. Any shape whose class differs, including a
		// subclass, clears singleClass.
		Class<?> cash = null;
		boolean segmented = false;
		
		for (Shape s : paths)
		{
			final Class<?> cl = s.getClass();
			
			if (cash == null)
			{
				cash = cl;
			}
			else if (cl != cash)
			{
				singleClass = false;
			}
			
			if (s instanceof ShapeCollection<?>)
			{
				segmented = true;
			}
		}
		
		// An empty collection yields an empty ShapeGroup.
		if (cash == null)
		{
			return new ShapeGroup();
		}
		
		// If all shapes are single shapes and not collections, return a list of
		// them.
		
		if (!singleClass || segmented)
		{
			// Shapes of mixed classes, or any ShapeCollection, are all wrapped as they are: for
			// example, a Polyline and a Polygon give a ShapeGroup.
			return new ShapeGroup(paths.toArray(new Shape[0]));
		}
		else
		{
			// Every shape has the same class here, so the first one decides the list type.
			final Shape example = paths.iterator().next();

			// A single shape is returned as it is, with no wrapper: for example, two Polylines
			// give a PolylineList, while one Polyline comes back by itself.
			if (paths.size() > 1)
			{
				// Figure is tested first, so a class matching several of these tests takes the
				// earliest branch.
				if (example instanceof Figure)
				{
					return new ShapeList(paths.toArray(new Figure[0]));
				}
				else if (example instanceof Polyline)
				{
					return new PolylineList(paths.toArray(new Polyline[0]));
				}
				else if (example instanceof Point)
				{
					return new PointList(paths.toArray(new Point[0]));
				}
				else
				{
					// Any class other than the three handled here is reported through
					// GeometryUtils.fail.
					GeometryUtils.fail("Unhandled class: " 
						+ example.getClass().getName());
				}
			}
			
			return example;
		}
	}
}
