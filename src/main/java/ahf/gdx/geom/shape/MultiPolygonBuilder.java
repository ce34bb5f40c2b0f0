/*
 * Gathers a Figure. Points passed to addPoint form the outer ring in the current builder, and
 * startPolygon hands out builders that append each polygon they build to the polygons list. Those
 * child builders must be built before build is called for their polygons to be included.
 */
package ahf.gdx.geom.shape;

import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;

/**
 * A builder of multipolygons.
 */
public final strictfp class MultiPolygonBuilder
{
	private PolygonBuilder current;
	
	protected com.badlogic.gdx.utils.Array<Polygon> polygons;
	
	public MultiPolygonBuilder() 
	{
		this(256);
	}
	
	public MultiPolygonBuilder(int capacity) 
	{
		current = new PolygonBuilder(capacity);
		// The unordered array starts with room for four polygons, and Polygon.class lets toArray
		// return a typed Polygon array.
		polygons = new com.badlogic.gdx.utils.Array<Polygon>(false, 4, Polygon.class);
	}
	
	public final void addPoint(float x, float y)
	{
		current.addPoint(x, y);
	}
	
	/**
	 * Returns a builder whose built polygons are added to this builder.
	 */
	public final PolygonBuilder startPolygon(int capacity)
	{
		return new OwnedPolygonBuilder(this, capacity);
	}
	
	public final Figure build()
	{
		return new Figure(this.current.buildPolygon(), polygons.toArray());
	}
}
