package ahf.gdx.shape;

import ahf.gdx.shape.visitor.FigureVisitor;
import ahf.gdx.shape.visitor.MutableShapeVisitor;
import ahf.gdx.shape.visitor.ShapeVisitor;
import ahf.gdx.sorting.CentroidCalculator;

import com.badlogic.gdx.math.Vector2;

/**
 * Base of the geometry model: points, polylines, polygons, figures and collections of them.
 * A plain shape is one part with no children; collections override the part and child access.
 */
public abstract class Shape {
	
	public abstract boolean isEmpty();
	
	/** Whether the other shape has the same kind and all its coordinates lie within err of this one's. */
	public abstract boolean approxEquals(Shape other, float err);
	
	/** A deep copy (the shared empty shape returns itself). */
	public abstract Shape duplicate();
	
	/** The bounding box; shapes may cache it until {@link #invalidateCache()}. */
	public abstract Bounds getBounds();
	
	protected abstract Shape copyAsShape();
	
	protected abstract Bounds computeBounds();
	
	/** Clears cached measures after the coordinates changed. */
	protected abstract void invalidateCache();
	
	/** The shape as plain polylines (outlines and holes); shapes without any return the empty shape. */
	public strictfp Shape flatten() {
		return this;
	}
	
	public strictfp boolean isRectangle() {
		return false;
	}
	
	public strictfp boolean hasMultipleSegments() {
		return false;
	}
	
	public strictfp float getArea() {
		return 0f;
	}
	
	public strictfp float getLength() {
		return 0f;
	}
	
	/** The centroid of the highest dimension present (area, then length, then points); null when empty. */
	public strictfp Vector2 getCenter() {
		return new CentroidCalculator(this).getCentroid();
	}
	
	/** Same as {@link #approxEquals(Shape, float)}. */
	public final boolean epsilonEquals(Shape other, float err) {
		return approxEquals(other, err);
	}
	
	protected strictfp boolean isSameKind(Shape other) {
		return other != null  &&  other.getClass() == getClass();
	}
	
	/** Passes this shape, then any shapes it is made of, to the visitor. */
	public strictfp void accept(ShapeVisitor visitor) {
		visitor.visit(this);
	}
	
	/** Passes every figure in this shape to the visitor; shapes that hold no figure pass none. */
	public strictfp void visit(FigureVisitor visitor) {
	}
	
	/** Passes every polyline in this shape to the visitor, then clears the caches. */
	public strictfp void acceptMutating(MutableShapeVisitor visitor) {
	}
	
	/** A non-empty shape is its own single part; collections have one part per item. */
	public strictfp int getPartCount() {
		return isEmpty() ? 0 : 1;
	}
	
	public strictfp Shape getPart(int index) {
		if (index != 0  ||  isEmpty()) throw new IndexOutOfBoundsException(String.valueOf(index));
		return this;
	}
	
	/** Only collections have children. */
	public strictfp int getChildCount() {
		return 0;
	}
	
	public strictfp Shape getChild(int index) {
		throw new IndexOutOfBoundsException(String.valueOf(index));
	}
	
	/** The number of figures in this shape. */
	public strictfp int getFigureCount() {
		return 0;
	}
	
	@Override
	public Object clone() {
		return copyAsShape();
	}
}
