package ahf.gdx.shape;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

/**
 * An axis-aligned box. A new box is empty (min above max) and grows with include.
 * The binary layout is four floats: minX, maxX, minY, maxY.
 */
public final strictfp class Bounds {
	private float minX, maxX, minY, maxY;
	
	public Bounds() {
		clear();
	}
	
	public Bounds(float minX, float maxX, float minY, float maxY) {
		set(minX, maxX, minY, maxY);
	}
	
	/** Reads the layout that {@link #write(DataWriter)} produces. */
	public Bounds(DataReader reader) {
		this(reader.readFloat(), reader.readFloat(), reader.readFloat(), reader.readFloat());
	}
	
	public void write(DataWriter writer) throws IOException {
		writer.writeFloat(minX);
		writer.writeFloat(maxX);
		writer.writeFloat(minY);
		writer.writeFloat(maxY);
	}
	
	/** Makes the box empty. */
	public Bounds clear() {
		minX = minY = Float.POSITIVE_INFINITY;
		maxX = maxY = Float.NEGATIVE_INFINITY;
		return this;
	}
	
	public Bounds set(float minX, float maxX, float minY, float maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		return this;
	}
	
	public Bounds set(Bounds other) {
		return set(other.minX, other.maxX, other.minY, other.maxY);
	}
	
	/** Grows the box to hold the point. */
	public Bounds include(float x, float y) {
		if (x < minX) minX = x;
		if (x > maxX) maxX = x;
		if (y < minY) minY = y;
		if (y > maxY) maxY = y;
		return this;
	}
	
	/** Grows the box to hold the other one; an empty box adds nothing. */
	public Bounds include(Bounds other) {
		if (other.isEmpty()) return this;
		include(other.minX, other.minY);
		return include(other.maxX, other.maxY);
	}
	
	public boolean isEmpty() {
		return minX > maxX  ||  minY > maxY;
	}
	
	public float getMinX() { return minX; }
	public float getMaxX() { return maxX; }
	public float getMinY() { return minY; }
	public float getMaxY() { return maxY; }
	
	/** Zero for an empty box. */
	public float getWidth() {
		return Math.max(0f, maxX - minX);
	}
	
	/** Zero for an empty box. */
	public float getHeight() {
		return Math.max(0f, maxY - minY);
	}
	
	public float getCenterX() {
		return (minX + maxX) / 2f;
	}
	
	public float getCenterY() {
		return (minY + maxY) / 2f;
	}
	
	/** Half the shorter side: the radius of the largest circle around the centre that stays inside. */
	public float getExtent() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
	
	public float getArea() {
		return getWidth() * getHeight();
	}
	
	/** Moves the box so that its centre is (x,y); an empty box becomes the single point (x,y). */
	public Bounds setCenter(float x, float y) {
		if (isEmpty()) return set(x, x, y, y);
		float dx = x - getCenterX(), dy = y - getCenterY();
		return set(minX + dx, maxX + dx, minY + dy, maxY + dy);
	}
	
	/** Grows the box by amount on every side; a negative amount insets it. */
	public Bounds expand(float amount) {
		return set(minX - amount, maxX + amount, minY - amount, maxY + amount);
	}
	
	/** Moves the upper corner (maxX, maxY) by (dx, dy) and keeps the lower one: negative steps shrink the box toward its lower corner. */
	public Bounds translate(float dx, float dy) {
		return set(minX, maxX + dx, minY, maxY + dy);
	}
	
	/** Whether the point lies inside or on the edge of the box. */
	public boolean contains(float x, float y) {
		return x >= minX  &&  x <= maxX  &&  y >= minY  &&  y <= maxY;
	}
	
	public boolean contains(Vector2 point) {
		return contains(point.x, point.y);
	}
	
	/** Whether the other box lies inside this one, edges included. */
	public boolean contains(Bounds other) {
		return other.minX >= minX  &&  other.maxX <= maxX  &&  other.minY >= minY  &&  other.maxY <= maxY;
	}
	
	/** Whether the boxes share any point, edges included. */
	public boolean overlaps(Bounds other) {
		return overlaps(other.minX, other.minY, other.maxX, other.maxY);
	}
	
	/** Whether the box from corner (minX,minY) to corner (maxX,maxY) shares any point with this one. */
	public boolean overlaps(float minX, float minY, float maxX, float maxY) {
		return minX <= this.maxX  &&  maxX >= this.minX  &&  minY <= this.maxY  &&  maxY >= this.minY;
	}
	
	/** Sets the vector to a random point of the box and returns it. */
	public Vector2 sample(Vector2 out) {
		return out.set(MathUtils.random(minX, maxX), MathUtils.random(minY, maxY));
	}
	
	/** Whether the boxes of segments a1-a2 and b1-b2 overlap, edges included: a quick pre-test for a crossing. */
	public static boolean segmentsIntersect(Vector2 a1, Vector2 a2, Vector2 b1, Vector2 b2) {
		return Math.min(a1.x, a2.x) <= Math.max(b1.x, b2.x)  &&  Math.max(a1.x, a2.x) >= Math.min(b1.x, b2.x)
			&&  Math.min(a1.y, a2.y) <= Math.max(b1.y, b2.y)  &&  Math.max(a1.y, a2.y) >= Math.min(b1.y, b2.y);
	}
}
