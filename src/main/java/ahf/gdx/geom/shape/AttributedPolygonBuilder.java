/*
 * Polygon form of the attributed builder. It needs at least three vertices, closes the ring so
 * that the first vertex and its attributes are repeated at the end, and builds an ExtendedPolygon.
 * build routes here, so callers get a polygon either way.
 */
package ahf.gdx.geom.shape;

import ahf.gdx.shape.ExtendedPolygon;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;

public final class AttributedPolygonBuilder extends AttributedPathBuilder
{ 
    public AttributedPolygonBuilder(int capacity, int attrs)
    {
        super(capacity, attrs);
    }
    
    public final strictfp Polygon buildPolygon()
    {
        if (this.points.size < 6)
        {
            return Shapes.getEmptyPolygon();
        }
        
        // Changes the builder itself. A second call adds nothing, because the last vertex already
        // equals the first.
        this.close();
        
        final float[][] atts = new float[this.attributes.length][];
        for (int t = 0; t < this.attributes.length; t += 1)
        {
            atts[t] = this.attributes[t].shrink();
        }
        
        final Polygon polygon = 
        		new ExtendedPolygon(this.points.toArray(), atts);
        
        return polygon;
    }
    
    @Override
    public final Polyline build() 
    {
        return buildPolygon();
    }
}
