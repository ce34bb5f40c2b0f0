/*
 * A single (x,y) location treated as a Shape. It is never empty and flattens to the shared empty
 * shape. It keeps no cached bounds, so the bounds are rebuilt from the one point on every request.
 */
package ahf.gdx.shape;

import ahf.gdx.geom.shape.Shapes;
import ahf.gdx.shape.visitor.ShapeVisitor;

import com.badlogic.gdx.math.Vector2;

/**
 * An (x,y) point in two-dimensional cartesian coordinates
 */
public class Point extends Shape {
	private float x, y;
	
	/**
	 * Both coordinates stay at 0 until set is called.
	 */
	public Point() {}
	
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public Point(Vector2 vec) {
		this.x = vec.x;
		this.y = vec.y;
	}
	
	/**
	 * Changes this point in place and returns it so calls can be chained.
	 */
	public final strictfp Point set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	public final strictfp float getX() {
		return x;
	}
	
	public final strictfp float getY() {
		return y;
	}
	
	@Override
	public final strictfp boolean isEmpty() {
		return false;
	}
	
	@Override
	public final strictfp Shape flatten() {
		// A point has no line segments, so flattening yields the shared empty shape rather than a
		// polyline.
		return Shapes.getEmptyShape();
	}
	
	@Override
	protected final strictfp Bounds computeBounds() {
		Bounds bounds = new Bounds();
		bounds.include(this.x, this.y);
		return bounds;
	}
	
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		if (!this.isSameKind(other)) return false;
		if (false != other.isEmpty()) return false; // assert that 'other' is not empty; for safety.
		final Point that = (Point)other;
		// Each axis is checked on its own, so the accepted region is a square of side 2*err, not a
		// circle. With err 0.1, an offset of (0.1, 0.1) matches, but 0.11 on either axis does not.
		if (Math.abs(that.x - this.x) > err) return false;
		if (Math.abs(that.y - this.y) > err) return false;
		return true;
	}
	
	@Override
	public final strictfp void accept(ShapeVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public strictfp Object clone() {
		return copyPoint();
	}
	
	private strictfp Point copyPoint() {
		return new Point(this.x, this.y);
	}
	
	/**
	 * A fresh Bounds is built on every call; with nothing cached, invalidateCache below has
	 * nothing to reset.
	 */
	@Override
	public final strictfp Bounds getBounds() {
		Bounds bounds = new Bounds();
		bounds.include(this.x, this.y);
		return bounds;
	}
	
	@Override
	protected final strictfp void invalidateCache() {
	}
	
	@Override
	protected final Shape copyAsShape() {
		return copyPoint();
	}
	
	@Override
	public final Shape duplicate() {
		return copyPoint();
	}
}
