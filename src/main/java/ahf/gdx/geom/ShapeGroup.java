/*
 * Holds shapes of any kind in a ShapeCollection. Every copy method (copy, copyInternal,
 * copyAsShape and duplicate) goes through copyGroup, so each copy is a ShapeGroup and not the base
 * collection type.
 */
package ahf.gdx.geom;

import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeCollection;

import com.badlogic.gdx.utils.Array;

/**
 * A collection of shapes of mixed kinds, or of shapes that are collections themselves, as built
 * by {@link ahf.gdx.geom.shape.Shapes#combine}.
 */
public final class ShapeGroup extends ShapeCollection<Shape> {
	public ShapeGroup() {
		// An unordered Array with capacity 0 and a Shape component type, so its backing array is
		// typed Shape[].
		super(new Array<Shape>(false, 0, Shape.class));
	}
	
	public ShapeGroup(Shape[] items) {
		super(items);
	}
	
	private ShapeGroup(Array<Shape> items) {
		super(items);
	}
	
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		// The check compares exact classes, so a group matches only another ShapeGroup, and only
		// then are the items compared.
		if (!this.isSameKind(other)) return false;
		return super.approxEquals(other, err);
	}
	
	private strictfp ShapeGroup copyGroup() {
		return new ShapeGroup(copyItems());
	}
	
	@Override
	public final ShapeCollection copy() {
		return copyGroup();
	}
	
	@Override
	protected final ShapeCollection copyInternal() {
		return copyGroup();
	}
	
	@Override
	protected final Shape copyAsShape() {
		return copyGroup();
	}
	
	@Override
	public final Shape duplicate() {
		return copyGroup();
	}
}
