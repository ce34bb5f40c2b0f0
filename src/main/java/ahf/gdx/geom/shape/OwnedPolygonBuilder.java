package ahf.gdx.geom.shape;

import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;

/**
 * Polygon builder that appends every polygon it builds to its owner's list; building twice adds it
 * twice, and empty results are added too.
 */
final class OwnedPolygonBuilder extends PolygonBuilder
{
	private MultiPolygonBuilder owner;
	
	OwnedPolygonBuilder(MultiPolygonBuilder owner, int capacity)
	{
		super(capacity);
		this.owner = owner;
	}
	
	@Override
	public final strictfp Polygon buildPolygon() 
	{
		final Polygon p = super.buildPolygon();
		this.owner.polygons.add(p);
		return p;
	}
	
	@Override
	public final Polyline build() 
	{
		return buildPolygon();
	}
}
