package ahf.gdx.geom.shape;

import ahf.gdx.shape.Polyline;

import com.badlogic.gdx.utils.FloatArray;

/**
 * A mutable builder of polylines.
 */
public strictfp class PathBuilder
{
    /** Storage for the vertex coordinates. */
    protected FloatArray points;
    
    public PathBuilder()
    {
        this(256);
    }
    
    public PathBuilder(int capacity)
    {
        // Two floats per vertex, so 256 vertices reserve 512 floats.
        points = new FloatArray(capacity << 1);
    }

    public void addPoint(float x, float y)
    {
        points.add(x);
        points.add(y);
    }
    
    /**
     * Clear the state.
     */
    public void clear()
    {
    	points.size = 0;
    }

    /**
     * Get an immutable copy of the polyline. Depending on the builder's use, you
     * might wish to clear its state after building.
     */
    public Polyline build()
    {
        // Fewer than two vertices (four floats) gives the shared empty curve.
        if (this.points.size < 4)
        {
            return Shapes.getEmptyPolyline();
        }
        
        // toArray copies the coordinates, so the builder can keep changing afterwards.
        final Polyline p = new Polyline(this.points.toArray());
        
        return p;
    }
    
    public void close()
    {
    	// Needs at least one vertex, or the indexing below goes out of range.
    	final float[] arr = points.items;
    	
    	// Close the polygon if necessary.
    	
		if (arr[0] != arr[points.size - 2]
			|| arr[1] != arr[points.size - 1])
		{
			// Appends the first vertex only when the last one differs, so repeated calls add
			// nothing.
			points.add(points.get(0));
			points.add(points.get(1));
		}
    }
}
