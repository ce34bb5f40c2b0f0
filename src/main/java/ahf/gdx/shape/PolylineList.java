/*
 * A list of polylines. Flattening is handed to Simplifier for the whole list, as Polyline.flatten
 * does for a single line. Every copy method returns a new PolylineList built from copyItems.
 */
package ahf.gdx.shape;

import ahf.gdx.shape.array.Simplifier;

import com.badlogic.gdx.utils.Array;

public final class PolylineList extends ShapeCollection<Polyline> {
	public PolylineList(Polyline[] items) {
		super(items);
	}
	
	public PolylineList() {
		// Starts as an empty, unordered, typed libGDX Array with capacity 0.
		super(new Array<Polyline>(false, 0, Polyline.class));
	}
	
	public PolylineList(Array<Polyline> items) {
		super(items);
	}
	
	@Override
	public final strictfp Shape flatten() {
		return new Simplifier(this).build();
	}
	
	private strictfp PolylineList copyList() {
		return new PolylineList(copyItems());
	}
	
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		// The kind check runs before the base item comparison, so a list of another collection
		// type never matches.
		if (!this.isSameKind(other)) return false;
		return super.approxEquals(other, err);
	}
	
	@Override
	protected final ShapeCollection copyInternal() {
		return copyList();
	}
	
	@Override
	public final ShapeCollection copy() {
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
