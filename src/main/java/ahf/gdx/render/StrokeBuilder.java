package ahf.gdx.render;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import ahf.gdx.d.array.Builder;
import ahf.gdx.d.array.IndexList;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;

/**
 * Mesh Builder for Path strokes (instead of filling the interiors of Paths).
 *
 * Provide extra vertex attributes to customize each stroke
 * */
public final class StrokeBuilder extends BuilderHolder {
    /**
     * One weight float per extra attribute is written, read from the path's point components
     * starting at 2.
     */
    private final int extraCount;

    private final float[] weights;

    /**
     * Scratch vectors shared by every call on this instance.
     */
    private Vector2 prevPoint = new Vector2(), curPoint = new Vector2(), nextPoint = new Vector2(),
            normal1 = new Vector2(), normal2 = new Vector2();

    /**
     * Encoded miter lengths are clamped to [1, maxMiter] and then divided by it.
     */
    private static float maxMiter = 4f;

    public StrokeBuilder() {
        this.extraCount = 0;
        this.weights = new float[0];
        this.builder.begin(new VertexAttributes(new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.Normal, 1, "a_normal")));
    }

    /**
     * @param attributes additional attributes: The first 2 floats will be position, the third normal, and the rest as provided in this array. */
    public StrokeBuilder(VertexAttribute... attributes) {
        this.extraCount = attributes.length;
        this.weights = new float[extraCount];

        // Per-vertex layout: position (2 floats), normal (1 float), then the extra attributes in
        // the given order.
        final VertexAttribute[] all = new VertexAttribute[attributes.length + 2];
        all[0] = new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position");
        all[1] = new VertexAttribute(VertexAttributes.Usage.Normal, 1, "a_normal");

        for (int i = 0; i < attributes.length; i++)
            all[i + 2] = attributes[i].copy();

        builder.begin(new VertexAttributes(all));
    }

    /** Add a stroke for the outline and every hole of the provided Path */
    public final strictfp void addPath(Figure path) {
        addStroke(path.outline);
        for (Polygon hole: path.holes)
            addStroke(hole);
    }

    /** Add a stroke for the provided polyline.
     * Each point (x, y) becomes two vertices (x, y, a_normal, extra attributes...). */
    public final strictfp void addStroke(Polyline path) {
        final boolean closed = path.isClosed();
        final int pointCount = path.getPointCount(), vertexCount;
        // A closed path is counted with its last point dropped as a repeat of the first. Fewer
        // than 2 remaining points add nothing.
        if ((vertexCount = closed ? pointCount - 1 : pointCount) < 2)
            return;

        // Each point gives two vertices of 3 + extraCount floats: 4 points with 1 extra reserve 32
        // floats.
        final FloatArray coords = new FloatArray(vertexCount * (3 + extraCount) << 1);
        final Builder indices = IndexList.builder(vertexCount * 6, vertexCount << 1);

        final int quadCount = vertexCount - 1;

        // In the loop below, prevPoint holds the point being emitted, curPoint the one before it,
        // and nextPoint the one after. An open path starts with both at point 0.
        if (closed) {
            path.loadVertex(quadCount, prevPoint);
            path.loadVertex(0, nextPoint);
        } else {
            path.loadVertex(0, prevPoint);
            nextPoint.set(prevPoint);
        }

        for (int i = 1; i < vertexCount; i++) {
            curPoint.set(prevPoint);
            prevPoint.set(nextPoint);
            path.loadVertex(i, nextPoint);

            addSegment(coords, prevPoint, curPoint, nextPoint, computeWeights(i - 1, path));
            // Parsed as (i - 1) << 1, the first vertex of the previous point.
            addQuad(indices, i - 1 << 1);
        }

        curPoint.set(prevPoint);
        prevPoint.set(nextPoint);

        // A closed path joins its last point's vertex pair back to point 0. On an open path
        // nextPoint equals prevPoint here, so the end uses only the incoming segment.
        if (closed) {
            path.loadVertex(0, nextPoint);

            addSegment(coords, prevPoint, curPoint, nextPoint, computeWeights(vertexCount - 1, path));
            addQuadLoop(indices, quadCount << 1, 0);
        } else
            addSegment(coords, prevPoint, curPoint, nextPoint, computeWeights(vertexCount - 1, path));

        builder.addTriangles(coords, indices.build());
    }

    /**
     * Overwrites and returns the same array each call; addSegment copies the values at once, so
     * earlier vertices keep theirs.
     */
    private strictfp float[] computeWeights(int index, Polyline line) {
        for (int i = 0; i < weights.length; i++)
            weights[i] = line.getCoord(index, i + 2);
        return weights;
    }

    /**
     * Intersects the unit offset lines of both segments. d is cross(normal1, normal2), so it is 0
     * for parallel segments and for an open end where one normal is zero; the perpendicular of the
     * nonzero normal is then used. Example: normal1 (1,0) and normal2 (0,1) give t = -1 and a
     * miter of (-1,1).
     */
    private static strictfp Vector2 computeMiter(Vector2 normal1, Vector2 normal2, Vector2 dest) {
        float n1x = -normal1.y, n1y = normal1.x, n2x = -normal2.y, n2y = normal2.x,
                  p0x = n1x + normal1.x, p0y = n1y + normal1.y,
                  p1x = n2x + normal2.x, p1y = n2y + normal2.y,
                  d = (p1y - n2y) * (p0x - n1x) - (p1x - n2x) * (p0y - n1y);
        if (d == 0) {
            if (normal1.isZero())
                return dest.set(n2x, n2y);
            else
                return dest.set(n1x, n1y);
        }
        float t = ((p1x - n2x) * (n1y - n2y) - (p1y - n2y) * (n1x - n2x)) / d;
        return dest.set(n1x + t * (p0x - n1x), n1y + t * (p0y - n1y));
    }

    /** Packs the miter direction and its clamped length into one float as 8-bit channels. */
    private static strictfp float encodeColor(Vector2 miter, int sign, float miterLength) {
        // Each channel maps [-1,1] to [0,255]; sign flips it for the opposite side, so x = -1
        // encodes 0 with sign 1 and 255 with sign -1. The length maps to [0.25,1] before the sign
        // is applied.
        int rgb = MathUtils.round((miter.x * sign + 1) / 2 * 255f) << 16
                | MathUtils.round((miter.y * sign + 1) / 2 * 255f) << 8
                | MathUtils.round(((MathUtils.clamp(miterLength, 1f, maxMiter) / maxMiter) * sign + 1) / 2 * 255f);

        // Dividing the 24-bit value by 2^24 is exact in a float and gives a value in [0,1).
        return rgb / 16777216f;
    }

    /**
     * v and v+1 are the two sides of one point, and v+2 and v+3 those of the next.
     */
    public static strictfp void addQuad(Builder indices, int v) {
        indices.add(v);
        indices.add(v + 1);
        indices.add(v + 3);

        indices.add(v);
        indices.add(v + 2);
        indices.add(v + 3);
    }

    /**
     * Joins the last point's pair at v to the first point's pair at f using the same triangle
     * pattern as addQuad.
     */
    private static strictfp void addQuadLoop(Builder indices, int v, @SuppressWarnings("SameParameterValue") int f) {
        indices.add(v);
        indices.add(v + 1);
        indices.add(f + 1);

        indices.add(v);
        indices.add(f);
        indices.add(f + 1);
    }

    /** Add a quad to the coordinate list.
     * @param coords coords that represent the quad
     * @param prev the previous point in the ongoing path
     * @param cur the current anchor point
     * @param next the next point in the ongoing path
     * @param weights other weights, this array is not modified */
    public final strictfp void addSegment(FloatArray coords, Vector2 prev, Vector2 cur, Vector2 next, float... weights) {
        // Both are unit directions, into and out of the emitted point; a zero-length segment stays
        // zero.
        normal1.set(prev).sub(cur).setLength2(1f);
        normal2.set(next).sub(prev).setLength2(1f);
        computeMiter(normal1, normal2, normal1);
        float miterLength;
        // miterLength is the largest component. Above 1 the miter is scaled so both channels stay
        // within [-1,1], while the unscaled length is kept for encoding; the (-1,1) example gives
        // 1, encoded as 0.25.
        if ((miterLength = Math.max(Math.abs(normal1.x), Math.abs(normal1.y))) > 1)
            normal1.scl(1f / miterLength);

        // Both vertices sit on the point itself and differ only in the sign of the encoded miter,
        // which sets the side of the stroke.
        coords.add(prev.x);
        coords.add(prev.y);
        coords.add(encodeColor(normal1, 1, miterLength));
        coords.addAll(weights);

        coords.add(prev.x);
        coords.add(prev.y);
        coords.add(encodeColor(normal1, -1, miterLength));
        coords.addAll(weights);
    }

    public final strictfp RenderSet buildMesh(FloatArray coords, IndexList indices) {
        builder.addTriangles(coords, indices);
        return super.build();
    }
}
