package ahf.gdx.shape;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.d.array.IndexList;
import ahf.gdx.shape.array.type.IndexTypes;
import ahf.gdx.d.filter.CollectorFactory;
import ahf.gdx.geom.shape.Shapes;
import ahf.gdx.shape.visitor.FigureVisitor;
import ahf.gdx.shape.visitor.MutableShapeVisitor;
import ahf.gdx.shape.visitor.ShapeVisitor;
import ahf.gdx.sorting.IndexedFloats;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

/**
 * A container for a single polygon consisting of an outline and (optionally) a set of holes.
 */
public class Figure extends Shape implements Composite {
	/**
	 * Shared zero-length array. getArea compares against it by reference.
	 */
	private static final Polygon[] EMPTY_HOLES = new Polygon[0];
	
	/**
	 * Public fields. Replacing them does not clear the cached center or type.
	 */
	public Polygon outline;
	public Polygon[] holes;
	protected IndexList shapeType;
	private Vector2 center;
	
	public Figure(Polygon outline) {
		this(outline, EMPTY_HOLES);
	}
	
	public Figure(Polygon outline, Polygon[] holes) {
		// Replaces a null outline with an empty polygon and null holes with the shared empty
		// array, so later code can skip null checks.
		if (outline == null) outline = new Polygon(new float[0]);
		if (holes == null) holes = EMPTY_HOLES;
		this.outline   = outline;
		this.holes     = holes;
		// The type stays unknown until classify runs or a subclass sets it.
		this.shapeType = IndexList.UNKNOWN;
	}
	
	public Figure(Polygon outline, IndexList shapeType) {
		this(outline);
		this.shapeType = shapeType;
	}
	
	/**
	 * Reads the layout that writeTo produces: the outline, the hole count, each hole, then the
	 * shape type. A count of zero reuses EMPTY_HOLES.
	 */
	public Figure(DataReader reader) {
		this.outline = new Polygon(reader);
		int holeCount = reader.readVarInt(true);
		if (holeCount == 0) {
			this.holes = EMPTY_HOLES;
		} else {
			this.holes = new Polygon[holeCount];
			for (int i=0; i<holeCount; i++) {
				this.holes[i] = new Polygon(reader);
			}
		}
		this.shapeType = IndexList.readFrom(reader);
	}
	
	public final strictfp void writeTo(DataWriter writer) throws IOException {
		this.outline.writeTo(writer);
		writer.writeVarint(holes.length);
		for (Polygon hole : holes) {
			hole.writeTo(writer);
		}
		shapeType.writeTo(writer);
	}
	
	/**
	 * Counts the outline and hole points together, closing points included.
	 */
	public final strictfp int getPointCount() {
		int pointCount = outline.getPointCount();
		for (int i=0; i<holes.length; i++) {
			pointCount += holes[i].getPointCount();
		}
		return pointCount;
	}
	
	@Override
	public final strictfp Shape flatten() {
		// An empty outline yields the empty region whatever holes are present.
		if (outline.isEmpty()) return Shapes.getEmptyPolylineList();
		// What we do here is create a set of shape parts.
		// These consist of this figure's outline and its holes.
		Polygon[] parts = new Polygon[holes.length+1];
		parts[0] = outline;
		for (int i=0; i<holes.length; i++) {
			parts[i+1] = holes[i];
		}
		// A single part is returned as-is; otherwise the parts go into a PolylineList.
		if (parts.length <= 1) {
			return parts[0];
		} else {
			return new PolylineList(parts);
		}
	}
	
	@Override
	public final strictfp boolean isEmpty() {
		return outline.isEmpty();
	}
	
	@Override
	public final strictfp int getFigureCount() {
		return 1;
	}
	
	/**
	 * Check whether this figure object consists of a rectangle.
	 * This method checks that there are no holes and that the
	 * outline polygon represents an axis-aligned rectangle.
	 */
	@Override
	public strictfp boolean isRectangle() {
		// Holes rule out a rectangle.
		if (holes.length != 0) return false;
		if (outline == null) return false;
		// Five points are required: four corners plus a closing point that repeats the first.
		if (outline.getPointCount() != 5) return false;
		Bounds bounds = outline.getBounds();
		float x, y;
		for (int i=0; i<5; i++) {
			x = outline.getX(i);
			// Every coordinate must lie on a bounding edge, which puts each point on a corner of
			// the box.
			if (x != bounds.getMinX()  &&  x != bounds.getMaxX()) return false;
			y = outline.getY(i);
			if (y != bounds.getMinY()  &&  y != bounds.getMaxY()) return false;
		}
		
		// Every point in this polygon is one of the four boundary points.
		// Now we need to check that all points are placed in such a way that
		// two parallel lines are perpendicular to the other two parallel.
		// Check every (x,y) point to be different from the previous point either
		// on the x or the y axis, but not on both and not on neither.
		// Start with the second point, since you need to compare it to the first.
		float xlast = outline.getX(0);
		float ylast = outline.getY(0);
		for (int i=1; i<=4; i++) {
			x = outline.getX(i);
			y = outline.getY(i);
			// Each step must change exactly one axis. A repeated point (neither changes) or a
			// diagonal (both change) fails.
			if ((x != xlast) == (y != ylast)) return false;
			xlast = x;
			ylast = y;
		}
		return true;
	}
	
	@Override
	public final strictfp boolean hasMultipleSegments() {
		return outline.hasMultipleSegments();
	}
	
	/**
	 * Determine the type of shape that this figure represents and store it.
	 * @see #isRectangle()
	 */
	public final strictfp void classify() {
		IndexedFloats mesh;
		// Tries the rectangle check first, then treats 4 points as a quad, otherwise derives the
		// type from a built mesh. The point count includes holes.
		shapeType =
			(isRectangle()  ?  IndexList.RECTANGLE  :
			 (getPointCount() == 4  ?  IndexList.QUAD  :
			  IndexTypes.typeOf((mesh = CollectorFactory.buildMesh(this)).getValues(), mesh.getIndices()))
			);
	}
	
	public final strictfp boolean hasValidType() {
		return shapeType != null  &&  !shapeType.isUnset();
	}
	
	public final strictfp IndexList getType() {
		return shapeType;
	}
	
	@Override
	public final strictfp float getArea() {
		float area = 0f;
		area += outline.getArea();
		// Reference check against the shared array. A separately allocated empty array simply
		// skips the loop.
		if (holes == EMPTY_HOLES) return area;
		for (int i=0; i<holes.length; i++) {
			// Hole areas are subtracted from the outline's area.
			area -= holes[i].getArea();
		}
		return area;
	}
	
	@Override
	public final strictfp Vector2 getCenter() {
		if (center == null) {
			// Taken from the outline alone and cached until invalidateCache runs.
			center = outline.getCenter();
		}
		return center;
	}
	
	@Override
	public final strictfp Bounds getBounds() {
		// Bounds come from the outline only. Holes are not included.
		return outline.getBounds();
	}
	
	@Override
	protected final strictfp void invalidateCache() {
		this.center    = null;
		// Mutation may change the classification, so the type resets to unknown until classify
		// runs again.
		this.shapeType = IndexList.UNKNOWN;
	}
	
	@Override
	public final strictfp float getLength() {
		float perimeter = 0f;
		perimeter += outline.getLength();
		for (int i=0; i<holes.length; i++) {
			perimeter += holes[i].getLength();
		}
		return perimeter;
	}
	
	@Override
	public final strictfp boolean approxEquals(Shape other, float err) {
		if (!this.isSameKind(other)) return false;
		final Figure that = (Figure)other;
		if (!this.outline.approxEquals(that.outline, err)) return false;
		// Holes are compared pairwise in order, so the same holes in another order do not match.
		if (this.holes.length != that.holes.length) return false;
		for (int i=0; i<this.holes.length; i++) {
			if (!this.holes[i].approxEquals(that.holes[i], err)) return false;
		}
		return true;
	}
	
	@Override
	public final strictfp void accept(ShapeVisitor visitor) {
		// The visitor sees the figure first, then the outline, then each hole in order.
		visitor.visit(this);
		outline.accept(visitor);
		for (int i=0; i<holes.length; i++) {
			holes[i].accept(visitor);
		}
	}
	
	@Override
	public final strictfp void visit(FigureVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public final strictfp void acceptMutating(MutableShapeVisitor visitor) {
		// Only the outline and holes receive the mutating visitor, not the figure itself. The
		// caches are reset afterwards.
		outline.acceptMutating(visitor);
		for (int i=0; i<holes.length; i++) {
			holes[i].acceptMutating(visitor);
		}
		invalidateCache();
	}
	
	@Override
	@Deprecated
	public strictfp Object clone() {
		return copyDeep();
	}
	
	/**
	 * Copies the outline and each hole. The shape type is not carried over, so the copy starts as
	 * unknown.
	 */
	private strictfp Figure copyDeep() {
		Polygon newOutline = outline.copyPolygon();
		Polygon[] tempHoles = new Polygon[this.holes.length];
		for (int i=0; i<this.holes.length; i++) {
			tempHoles[i] = this.holes[i].copyPolygon();
		}
		return new Figure(newOutline, tempHoles);
	}
	
	@Override
	protected final strictfp Bounds computeBounds() {
		return outline.computeBounds();
	}
	
	@Override
	protected final Shape copyAsShape() {
		return copyDeep();
	}
	
	@Override
	public final Shape duplicate() {
		return copyDeep();
	}
	
}
