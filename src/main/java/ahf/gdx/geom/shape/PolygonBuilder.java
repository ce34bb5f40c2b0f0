/*
 * Builds closed polygons from the inherited point list, and build always returns a polygon.
 */
package ahf.gdx.geom.shape;

import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;

/**
 * A shape builder of closed polygons.
 */
public class PolygonBuilder extends PathBuilder
{
    public PolygonBuilder()
    {
        this(255);
    }
	
    public PolygonBuilder(int capacity)
    {
        // The extra slot leaves room for the closing vertex, so the default of 255 becomes 256
        // vertices.
        super(capacity + 1);
    }
    
    public strictfp Polygon buildPolygon()
    {
        // Fewer than six floats means fewer than three vertices, so the shared empty polygon is
        // returned.
        if (this.points.size < 6)
        {
            return Shapes.getEmptyPolygon();
        }
        
        this.close();
        
        final Polygon polygon = new Polygon(this.points.toArray());
        
        return polygon;
    }
    
    @Override
    public Polyline build()
    {
    	return buildPolygon();
    }
}
