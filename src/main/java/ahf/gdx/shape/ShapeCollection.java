package ahf.gdx.shape;

import ahf.gdx.shape.visitor.FigureVisitor;
import ahf.gdx.shape.visitor.MutableShapeVisitor;
import ahf.gdx.shape.visitor.ShapeVisitor;

import com.badlogic.gdx.utils.Array;

/**
 * A shape made of a list of shapes. Each item is one part and one child of the collection.
 */
public abstract class ShapeCollection<T extends Shape> extends Shape {
	protected Array<T> items;
	/** Union of the items' bounds, filled by getBounds and cleared by invalidateCache. */
	private Bounds bounds;
	
	/** The array is copied into an ordered array of the same component type. */
	protected ShapeCollection(T[] items) {
		this.items = new Array<T>(items);
	}
	
	/** Keeps the given array itself. */
	protected ShapeCollection(Array<T> items) {
		this.items = items;
	}
	
	/** For subclasses that fill {@link #items} themselves. */
	protected ShapeCollection() {
	}
	
	public abstract ShapeCollection copy();
	
	protected abstract ShapeCollection copyInternal();
	
	/** Deep copies of the items, in an array of the same kind as the items array. */
	@SuppressWarnings("unchecked")
	protected final strictfp Array<T> copyItems() {
		final Array<T> copy = new Array<T>(items.ordered, Math.max(items.size, 1), items.items.getClass().getComponentType());
		for (int i=0; i<items.size; i++) {
			copy.add((T)items.get(i).duplicate());
		}
		return copy;
	}
	
	public final strictfp int size() {
		return items.size;
	}
	
	public final strictfp T get(int index) {
		return items.get(index);
	}
	
	@Override
	public strictfp boolean isEmpty() {
		return items.size == 0;
	}
	
	@Override
	public strictfp boolean hasMultipleSegments() {
		for (int i=0; i<items.size; i++) {
			if (items.get(i).hasMultipleSegments()) return true;
		}
		return false;
	}
	
	@Override
	public strictfp float getArea() {
		float area = 0f;
		for (int i=0; i<items.size; i++) area += items.get(i).getArea();
		return area;
	}
	
	@Override
	public strictfp float getLength() {
		float length = 0f;
		for (int i=0; i<items.size; i++) length += items.get(i).getLength();
		return length;
	}
	
	/** Item-wise comparison in order; the lists must have the same size. */
	@Override
	public strictfp boolean approxEquals(Shape other, float err) {
		if (!(other instanceof ShapeCollection)) return false;
		final ShapeCollection<?> that = (ShapeCollection<?>)other;
		if (that.items.size != this.items.size) return false;
		for (int i=0; i<items.size; i++) {
			if (!items.get(i).approxEquals(that.items.get(i), err)) return false;
		}
		return true;
	}
	
	@Override
	protected strictfp Bounds computeBounds() {
		final Bounds bounds = new Bounds();
		for (int i=0; i<items.size; i++) bounds.include(items.get(i).getBounds());
		return bounds;
	}
	
	@Override
	public strictfp Bounds getBounds() {
		if (bounds == null) bounds = computeBounds();
		return bounds;
	}
	
	@Override
	protected strictfp void invalidateCache() {
		bounds = null;
	}
	
	@Override
	public strictfp void accept(ShapeVisitor visitor) {
		visitor.visit(this);
		for (int i=0; i<items.size; i++) items.get(i).accept(visitor);
	}
	
	@Override
	public strictfp void visit(FigureVisitor visitor) {
		for (int i=0; i<items.size; i++) items.get(i).visit(visitor);
	}
	
	@Override
	public strictfp void acceptMutating(MutableShapeVisitor visitor) {
		for (int i=0; i<items.size; i++) items.get(i).acceptMutating(visitor);
		invalidateCache();
	}
	
	@Override
	public strictfp int getPartCount() {
		return items.size;
	}
	
	@Override
	public strictfp Shape getPart(int index) {
		return items.get(index);
	}
	
	@Override
	public strictfp int getChildCount() {
		return items.size;
	}
	
	@Override
	public strictfp Shape getChild(int index) {
		return items.get(index);
	}
	
	@Override
	public strictfp int getFigureCount() {
		int count = 0;
		for (int i=0; i<items.size; i++) count += items.get(i).getFigureCount();
		return count;
	}
}
