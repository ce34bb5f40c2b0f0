/*
 * Shared placeholder shape with no content: it reports itself empty, never approximately equals
 * any shape, duplicates to itself and ignores mutating visitors. getBounds returns a default
 * Bounds held in a field, while computeBounds and copyAsShape return null.
 */
package ahf.gdx.geom.shape;

import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.visitor.MutableShapeVisitor;

final class EmptyPath extends Shape
{
	private Bounds bounds = new Bounds();
	
    /** Empty paths are empty.  */
    @Override
    public final boolean isEmpty()
    {
        return true;
    }
    
    /**
	 * Empty paths are never equal to other paths.
	 */
	@Override
	public final boolean approxEquals(Shape path, float threshold)
	{
		return false;
	}
	
    @Override
    public final Shape duplicate()
    {
        return this;
    }

    @Override
    public final Bounds getBounds()
    {
        return bounds;
    }

    @Override
    public final void acceptMutating(MutableShapeVisitor modifier)
    {
        
    }

    @Override
    protected final void invalidateCache()
    {
        
    }

    @Override
    protected final Bounds computeBounds()
    {
        return null;
    }

    @Override
    protected final Shape copyAsShape()
    {
        return null;
    }
}
