/*
 * Builds polylines in which each vertex carries a fixed number of float attributes. Vertex
 * coordinates go into the inherited points list as x,y pairs, and each attribute has its own
 * FloatArray that is kept index-aligned with the vertices. Every add pushes exactly one value to
 * every attribute array, and close repeats the first entry. Build trims these arrays and hands
 * them to an ExtendedPolyline.
 */
package ahf.gdx.geom.shape;

import ahf.gdx.shape.ExtendedPolyline;
import ahf.gdx.shape.Polyline;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

public strictfp class AttributedPathBuilder extends PathBuilder
{
    /**
     * attributes[t].get(k) is attribute t of vertex k, which sits at points 2k and 2k + 1.
     */
    protected final FloatArray[] attributes;
	
    public AttributedPathBuilder(int capacity, int attrs)
    {
        super(capacity);
        
        // With attrs of zero there are no attribute arrays, and the builder acts like a plain
        // PathBuilder.
        this.attributes = new FloatArray[attrs];
        
        for (int t = 0; t < attrs; t += 1)
        {
            this.attributes[t] = new FloatArray(capacity);
        }
    }
    
    /**
     * Add a vertex with no attributes.
     */
    @Override
    public final void addPoint(float x, float y)
    {
        super.addPoint(x, y);
        
        for (int t = 0; t < attributes.length; t += 1)
        {
            // Pads each attribute with zero so that every attribute array stays as long as the
            // vertex count.
            this.attributes[t].add(0f);
        }
    }
    
    public final void addPoint(Vector2 v, float... attrs)
    {
        this.addAttributedPoint(v.x, v.y, attrs);
    }
    
    private void addAttributedPoint(float x, float y, float... attrs)
    {
        // Calls the super method directly, because this class's addPoint override would also push
        // zeros and put the attributes one entry out of line.
        super.addPoint(x, y);
        
        for (int t = 0; t < attributes.length; t += 1)
        {
            // Extra values are ignored and missing ones become zero: with three attributes,
            // passing {5, 7} stores 5, 7 and 0.
            this.attributes[t].add(attrs.length > t ? attrs[t] : 0f);
        }
    }
    
    @Override
    public final void clear()
    {
        super.clear();
        for (int t = 0; t < attributes.length; t += 1)
        {
            this.attributes[t].size = 0;
        }
    }
    
    @Override
    public final void close()
    {
        // Reads the raw backing array and indexes the last pair, so it needs at least one vertex.
        final float[] arr = points.items;
        
        // Close the polygon if necessary.
        
        if (arr[0] != arr[points.size - 2]
            || arr[1] != arr[points.size - 1])
        {
            points.add(points.get(0));
            points.add(points.get(1));
            
            // Repeat the first vertex's attributes as well.
            
            for (int t = 0; t < attributes.length; t += 1)
            {
                this.attributes[t].add(this.attributes[t].first());
            }
        }
    }
    
    @Override
    public Polyline build()
    {
        // Fewer than four floats means fewer than two vertices, so the shared empty polyline is
        // returned and nothing is trimmed.
        if (this.points.size < 4)
        {
            return Shapes.getEmptyPolyline();
        }
        
        final float[][] atts = new float[this.attributes.length][];
        for (int t = 0; t < this.attributes.length; t += 1)
        {
            // shrink sizes the backing array to the count and returns it, so the result shares
            // this builder's arrays.
            atts[t] = this.attributes[t].shrink();
        }
        
        final Polyline p = new ExtendedPolyline(this.points.toArray(), atts);
        return p;
    }
}
