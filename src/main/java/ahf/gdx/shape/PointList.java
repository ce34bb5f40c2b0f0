/*
 * A collection of points. It flattens to the shared empty shape and reports multiple segments
 * regardless of its contents. Each copy method builds a new PointList from copyItems.
 */
package ahf.gdx.shape;

import ahf.gdx.geom.shape.Shapes;

import com.badlogic.gdx.utils.Array;

public final class PointList extends ShapeCollection<Point> {
	public PointList(Point[] items) {
		super(items);
	}
	
	/**
	 * The backing libGDX Array starts unordered with capacity 0, and the Point class lets it
	 * allocate a typed array.
	 */
	public PointList() {
		super(new Array<Point>(false, 0, Point.class));
	}
	
	public PointList(Array<Point> items) {
		super(items);
	}
	
	@Override
	public final strictfp Shape flatten() {
		return Shapes.getEmptyShape();
	}
	
	@Override
	public final strictfp boolean hasMultipleSegments() {
		// Returns true even for an empty or one-point list.
		return true;
	}
	
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		// The kind check runs first, so another collection type is rejected before the base class
		// compares items.
		if (!this.isSameKind(other)) return false;
		return super.approxEquals(other, err);
	}
	
	@Override
	public final strictfp ShapeCollection<Point> copy() {
		return copyList();
	}
	
	private strictfp PointList copyList() {
		return new PointList(copyItems());
	}
	
	@Override
	protected final ShapeCollection copyInternal() {
		return copyList();
	}
	
	@Override
	protected final Shape copyAsShape() {
		return copyList();
	}
	
	@Override
	public final Shape duplicate() {
		return copyList();
	}
}
