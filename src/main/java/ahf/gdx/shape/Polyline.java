package ahf.gdx.shape;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.shape.array.Simplifier;
import ahf.gdx.shape.visitor.MutableShapeVisitor;
import ahf.gdx.shape.visitor.ShapeVisitor;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;
import java.util.Arrays;

/**
 * This class is a simple container for a list of vertices that form a polyline.
 * This data is stored internally as a vertex array: an array of the form (x1,y1,x2,y2,x3,y3,...)
 */
public class Polyline extends Shape {
	/**
	 * Flat interleaved array (x0,y0,x1,y1,...). Point i sits at 2i and 2i+1, so a well-formed
	 * array has even length.
	 */
	protected float[] vertices;
	/**
	 * Filled lazily by getBounds and cleared by invalidateCache. It must be reset whenever the
	 * vertices change.
	 */
	private Bounds bounds;
	
	/**
	 * Keeps the caller's array itself. Later edits to that array change this polyline without
	 * clearing the cached bounds.
	 */
	public Polyline(float[] vertices) {
		this.vertices = vertices;
	}
	
	/**
	 * Reads the layout that writeTo produces: a count of floats (not of points), then that many
	 * floats.
	 */
	public Polyline(DataReader reader) {
		int count = reader.readVarInt(true);
		vertices = new float[count];
		for (int i=0; i<count; i++) {
			vertices[i] = reader.readFloat();
		}
	}
	
	/**
	 * The length written counts floats, so a 3-point line writes 6 and then six floats.
	 */
	public strictfp void writeTo(DataWriter writer) throws IOException {
		writer.writeVarint(vertices.length);
		for (int i=0; i<vertices.length; i++) {
			writer.writeFloat(vertices[i]);
		}
	}
	
	/** @return The entire 1-D vertex array for this polyline. */
	public final strictfp float[] getVertices() {
		return vertices;
	}
	
	/**
	 * Get the x coordinate of a point on this polyline. The vertex array is interpreted like this: (x1, y1, x2, y2, ...) for point index 0, 1, ...
	 * @param i The point index to select.
	 * @return The x coordinate for index i.
	 */
	public final strictfp float getX(int i) {
		// i << 1 is 2*i, so point 3 reads vertices[6].
		return vertices[i << 1];
	}
	
	/**
	 * Get the y coordinate of a point on this polyline. The vertex array is interpreted like this: (x1, y1, x2, y2, ...) for point index 0, 1, ...
	 * @param i The point index to select.
	 * @return The y coordinate for index i.
	 */
	public final strictfp float getY(int i) {
		return vertices[(i << 1) + 1];
	}
	
	/** @return The x coordinate of the first vertex. */
	public final strictfp float getStartX() {
		return vertices[0];
	}
	
	/** @return The y coordinate of the first vertex. */
	public final strictfp float getStartY() {
		return vertices[1];
	}
	
	/**
	 * Get a single coordinate of the point at the given index.
	 * @param index The index of the point.
	 * @param coordIndex The coordinate to return: 0 for x, 1 for y. Higher values return 0.
	 * @return The selected coordinate of the point at the given index.
	 */
	public strictfp float getCoord(int index, int coordIndex) {
		// Any coordIndex above 1 returns 0 instead of reading beyond the point's pair.
		if (coordIndex > 1) return 0;
		return vertices[(index << 1) + coordIndex];
	}
	
	/**
	 * Get the (x,y) point on this polyline at the given index. The point is a libGDX Vector2 instance.
	 * @param index The index of the point to return.
	 * @return The (x,y) point at the given index.
	 * @see #getPoint(int)
	 */
	public final strictfp Vector2 getVertex(int index) {
		return loadVertex(index, new Vector2());
	}
	
	/**
	 * Load the (x,y) point on this polyline at the given index into the given vector.
	 * This method is similar to {@link #getVertex(int)} but does not create garbage. It loads the values into the given
	 * Vector2 instance and then returns it.
	 * @param index The index of the point to return.
	 * @param vec The Vector2 instance to load the values into before returning it.
	 * @return The given libGDX Vector2 after modifications.
	 */
	public final strictfp Vector2 loadVertex(int index, Vector2 vec) {
		// Turns the point index into the slot of x. The y value follows at index+1.
		index = index << 1;
		vec.x = vertices[index];
		vec.y = vertices[index + 1];
		return vec;
	}
	
	/**
	 * Get the (x,y) point on this polyline at the given index. The point is a Point instance.
	 * @param index The index of the point to return.
	 * @return The Point at the given index.
	 */
	public final strictfp Point getPoint(int index) {
		return new Point(getX(index), getY(index));
	}
	
	/** @return A new Point instance with this polyline's first coordinate. */
	public final strictfp Point getStartPoint() {
		// Returns null rather than a Point when the vertex array is null or empty.
		return isEmpty() ? null : getPoint(0);
	}
	
	/** @return A new Point instance with this polyline's last coordinate. */
	public final strictfp Point getEndPoint() {
		// The last point has index getPointCount()-1, so with 4 floats it is point 1.
		return isEmpty() ? null : getPoint(getPointCount() - 1);
	}
	
	@Override
	public final strictfp Shape flatten() {
		return new Simplifier(this).build();
	}
	
	@Override
	public final strictfp boolean isEmpty() {
		// A null array also counts as empty. getPointCount and the coordinate getters do not check
		// for null.
		return vertices == null  ||  vertices.length == 0;
	}
	
	public final strictfp int getPointCount() {
		// Integer division drops a trailing odd float, so 7 floats give 3 points.
		return vertices.length / 2;
	}
	
	/**
	 * Determine whether this polyline is closed. When a Polyline is closed, this means that the
	 * last point of the line is at the same coordinates as the first.
	 * @return <code>true</code> if this polyline is closed. <code>false</code> if the line is not
	 * closed or if the line is empty (consisting of zero points).
	 */
	public strictfp boolean isClosed() {
		if (isEmpty()) return false;
		// Compares the first and last pair exactly. A single-point line counts as closed because
		// both pairs are the same one.
		return (vertices[0] == vertices[vertices.length-2]  &&  vertices[1] == vertices[vertices.length-1]);
	}
	
	@Override
	public strictfp boolean hasMultipleSegments() {
		// At least two points are needed to form one segment.
		return getPointCount() > 1;
	}
	
	/**
	 * Compute the cumulative distance of all line segments in this polyline. A polyline without any points in it
	 * or a single point will return 0.
	 * @return The sum of line distances.
	 */
	@Override
	public final strictfp float getLength() {
		final int pointCount = getPointCount();
		// Fewer than two points leave no segment to measure.
		if (pointCount <= 1) return 0f;
		float dist = 0f;
		float lastX = getStartX(), lastY = getStartY(), x, y, dx, dy;
		for (int i=1; i<pointCount; i++) {
			x = getX(i);
			y = getY(i);
			dx = x - lastX;
			dy = y - lastY;
			// Adds the Euclidean segment length, so a step from (0,0) to (3,4) adds 5.
			dist += (float)Math.sqrt(dx*dx + dy*dy);
			lastX = x;
			lastY = y;
		}
		return dist;
	}
	
	/**
	 * Reverses point order in place by swapping whole (x,y) pairs, so x stays before y. With an
	 * odd point count the middle pair stays put.
	 */
	public strictfp void reverse() {
		int start = 0;
		int end = vertices.length-2;
		float sx, sy;
		// Stops once the indices meet or cross. With 3 points, pairs 0 and 4 swap, then start and
		// end both reach 2.
		while (start < end) {
			sx = vertices[start];
			sy = vertices[start+1];
			vertices[start]   = vertices[end];
			vertices[start+1] = vertices[end+1];
			vertices[end]     = sx;
			vertices[end+1]   = sy;
			start += 2;
			end -= 2;
		}
	}
	
	@Override
	protected final strictfp Bounds computeBounds() {
		final Bounds bounds = new Bounds();
		// An empty polyline yields a fresh Bounds with nothing included.
		if (isEmpty()) return bounds;
		for (int i=0; i<vertices.length; i+=2) {
			bounds.include(vertices[i], vertices[i+1]);
		}
		return bounds;
	}
	
	@Override
	public final strictfp Bounds getBounds() {
		// Stays cached until invalidateCache runs. Direct edits through getVertices bypass that
		// reset.
		if (bounds == null) bounds = computeBounds();
		return bounds;
	}
	
	@Override
	public final strictfp void accept(ShapeVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public final strictfp void acceptMutating(MutableShapeVisitor visitor) {
		visitor.visit(this);
		
		// Because we pass mutable visitors to this object, we need to invalidate the cache after.
		this.invalidateCache();
	}
	
	@Override
	protected strictfp void invalidateCache() {
		this.bounds = null;
	}
	
	@Override
	public strictfp Object clone() {
		return copy();
	}
	
	protected strictfp Polyline copyInternal() {
		// Copies the float array, so the copy shares no storage. The cached bounds are not carried
		// over.
		return new Polyline(Arrays.copyOf(vertices, vertices.length));
	}
	
	public strictfp Polyline copy() {
		return copyInternal();
	}
	
	@Override
	protected final strictfp boolean isSameKind(Shape other) {
		// Any subclass, Polygon included, counts as the same kind.
		return other instanceof Polyline;
	}
	
	/** 
	 * Approximately determine whether the vertex data in the two given shapes is the same.
	 * This method compares the vertex data of both instances and expects every coordinate
	 * to be within the error margin set by the parameter `err`.
	 */
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		// Lengths must match exactly. Each coordinate pair must then lie within err, with err
		// itself still passing.
		if (!(other instanceof Polyline)) return false;
		float[] otherVertices = ((Polyline)other).vertices;
		if (vertices.length != otherVertices.length) return false;
		for (int i=0; i<vertices.length; i++) {
			if (Math.abs(vertices[i] - otherVertices[i]) > err) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Determine if two points on this polyline have the same coordinate.
	 * @param index1 The index of the first point
	 * @param index2 The index of the second point
	 * @return <code>true</code> if both points are jammed at the same coordinate;
	 * <code>false</code> otherwise.
	 */
	public final strictfp boolean samePointAt(int index1, int index2) {
		// Exact float equality, with no tolerance.
		return (getX(index1) == getX(index2)  &&  getY(index1) == getY(index2));
	}
	
	/**
	 * Determine whether the point in the data set with index i1 has the exact same
	 * x and y coordinate data as the given x and y coordinates.
	 * @param i1 The index of the point in the data set.
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @return <code>true</code> if the (x,y) pair input is exactly equal to the point
	 * in the data set at index i1; <code>false</code> otherwise if any coordinate does not match.
	 */
	public final strictfp boolean hasPointAt(int i1, float x, float y) {
		return getX(i1) == x  &&  getY(i1) == y;
	}
	
	@Override
	protected Shape copyAsShape() {
		return copyInternal();
	}
	
	@Override
	public Shape duplicate() {
		return copy();
	}
}
