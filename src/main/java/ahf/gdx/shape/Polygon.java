/*
 * A closed polyline that adds an area cached on first use. The cache holds -1 until getArea fills
 * it, and invalidateCache resets it after mutating visits. Every copy method gives the new polygon
 * its own vertex array and an unset area.
 */
package ahf.gdx.shape;

import app.lanvinia.GeometryUtils;
import ahf.gdx.serial.DataReader;

import java.util.Arrays;

public class Polygon extends Polyline {
	/**
	 * A negative value marks the area as not yet computed.
	 */
	private float area;
	
	public Polygon(float[] vertices) {
		super(vertices);
		this.area = -1f;
	}
	
	public Polygon(DataReader reader) {
		super(reader);
		this.area = -1f;
	}
	
	@Override
	public final strictfp boolean isClosed() {
		// An empty polygon counts as closed, whereas Polyline reports an empty line as not closed.
		if (isEmpty()) return true;
		return super.isClosed();
	}
	
	@Override
	public final strictfp boolean hasMultipleSegments() {
		return getPointCount() > 2;
	}
	
	@Override
	public final strictfp float getArea() {
		// A cached area of 0 also fails this test, so degenerate polygons are recomputed on each
		// call.
		if (area <= 0f) {
			float areaSum = 0f;
			if (getPointCount() < 3) {
				areaSum = 0f;
			} else {
				float x0 = getStartX(), x1;
				for (int i=1; i<getPointCount(); i++) {
					x1 = getX(i);
					// Shoelace-style sum: the x offset from the first vertex is weighted by y(i-1)
					// minus y(i+1), and the index wraps to 0 after the last point. For the closed
					// unit square (0,0),(1,0),(1,1),(0,1),(0,0) the terms are -1, -1, 0, 0, giving
					// -2, then -1 after halving.
					areaSum += (x1 - x0) * (getY(i-1) - getY((i+1) % getPointCount()));
				}
				areaSum /= 2f;
			}
			// Taking the absolute value makes the result the same for either winding direction, so
			// the square above yields 1.
			this.area = Math.abs(areaSum);
		}
		return area;
	}
	
	public final strictfp boolean isSelfIntersecting() {
		return !GeometryUtils.isClockwise(this);
	}
	
	@Override
	public final strictfp void invalidateCache() {
		super.invalidateCache();
		area = -1f;
	}
	
	private strictfp Polygon deepCopy() {
		// Arrays.copyOf keeps the copy's vertices independent of this polygon.
		return new Polygon(Arrays.copyOf(vertices, vertices.length));
	}
	
	public final strictfp Polygon copyPolygon() {
		return deepCopy();
	}
	
	@Override
	public final Polyline copy() {
		return deepCopy();
	}
	
	@Override
	protected final Polyline copyInternal() {
		return deepCopy();
	}
	
	@Override
	protected final Shape copyAsShape() {
		return deepCopy();
	}
	
	@Override
	public final Shape duplicate() {
		return deepCopy();
	}
}
