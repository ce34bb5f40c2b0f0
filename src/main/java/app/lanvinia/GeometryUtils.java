/*
 * A grab bag of static helpers. The geometry helpers are a robust orientation test that falls back
 * to exact arithmetic, ring winding from the highest vertex, and point and segment distances.
 * Figures can be densified by resampling their rings and smoothing them with a closed cubic
 * B-spline, and shapes can be flattened into a union. Argument checks, narrowing conversions and
 * hash-table sizing are pure functions. Host information is read by running native commands or
 * reading proc files through the oshi utilities. Only the constructor touches instance state,
 * storing the given country.
 */
package app.lanvinia;

import lanvinia.dispatch.Channels;
import ahf.lanvinia.country.Country;
import ahf.gdx.geom.shape.PolygonBuilder;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeCollection;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Figure;
import ahf.gdx.geom.shape.Shapes;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.algorithm.exact.Expansion;
import ahf.gdx.collect.ArrayView;
import ahf.gdx.d.fault.FaultException;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.FloatArray;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

import oshi.util.ExecutingCommand;
import oshi.util.FileUtil;
import oshi.util.ParseUtil;
import oshi.util.platform.linux.ProcPath;
import oshi.util.tuples.Pair;
import oshi.util.tuples.Quartet;

public class GeometryUtils {
    public final Country context;

    /**
     * Registers a GLFW cursor-enter callback for the window, which replaces any callback already
     * set there, and forwards each enter or leave flag to the cursorEnter channel.
     */
    public static strictfp void installCursorEnterCallback(long windowId) {
        GLFW.glfwSetCursorEnterCallback(windowId, (window, entered) -> {
            Channels.cursorEnter.publish(entered);
        });
    }
    public boolean enabled = true;

    public GeometryUtils( Country context ) {
        this.context = context;
    }
    /**
     * Catches Throwable, so errors as well as exceptions from the task are discarded and never
     * reach the caller.
     */
    public static strictfp void runQuietly(Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            // Ignore
        }
    }
    /**
     * A null argument is accepted and does nothing, and any failure thrown by dispose is
     * discarded.
     */
    public static strictfp void disposeQuietly( Disposable disposable ) {
        try {
            if (disposable != null) disposable.dispose();
        } catch (Throwable ignore) {
        }
    }
    /**
     * Brings the angle into the range (-π, π] one full turn at a time. For example, 4 becomes 4 -
     * 2π ≈ -2.283, and -π becomes π because the lower bound is excluded. The loops run once per
     * turn, so a very large input takes many iterations.
     */
    public static strictfp float wrapAngle( float angle ) {
        while (angle > Math.PI) angle -= MathUtils.PI2;
        while (angle <= -Math.PI) angle += MathUtils.PI2;
        return angle;
    }

    // ====================================================================
    // Orientation sign with an exact-arithmetic fallback
    // ====================================================================
    public strictfp static int orientationSign( float px, float py, float qx, float qy, float rx, float ry) {
        // The fast double test returns -1, 0 or 1 when its sign is certain and 2 when it is not.
        // Only the value 2 reaches the exact fallback below.
        int s = robustOrientation(px, py, qx, qy, rx, ry);
        if (s <= 1) return s;
        // Fallback: exact expansion arithmetic
        Expansion pr = Expansion.of(qx).add(-px);
        Expansion ps = Expansion.of(qy).add(-py);
        Expansion qr = Expansion.of(ry).add(-qy);
        Expansion qs = Expansion.of(rx).add(-qx);
        return pr.multiply(qr).subtract(ps.multiply(qs)).signum();
    }

    /**
     * Forms the cross product of (p - r) and (q - r) in double. The sign is trusted outright when
     * the two products have opposite signs or the first is zero, since the subtraction cannot then
     * cancel.
     */
    private strictfp static int robustOrientation( float px, float py, float qx, float qy, float rx, float ry) {
        double line1 = ((double) px - rx) * ((double) qy - ry);
        double line2 = ((double) py - ry) * ((double) qx - rx);
        double s = line1 - line2;
        double sClamp;
        if (line1 > 0) {
            if (line2 <= 0) return signOf(s);
            // Both products share a sign here, so cancellation is possible. Their combined
            // magnitude scales the error bound below.
            sClamp = line1 + line2;
        } else if (line1 < 0) {
            if (line2 >= 0) return signOf(s);
            sClamp = -line1 - line2;
        } else {
            return signOf(s);
        }
        double bound = sClamp * 1.0e-15;
        // A result whose magnitude reaches 1e-15 times the product magnitudes is taken as certain.
        // For example, line1 = line2 = 1 gives a bound of 2e-15, so s = 0 falls short and returns
        // 2.
        if (s >= bound || -s >= bound) return signOf(s);
        return 2; // uncertain
    }

    private strictfp static int signOf( double x) {
        if (x > 0) return 1;
        if (x < 0) return -1;
        return 0;
    }

    /**
     * Convenience overload that unpacks the three vectors into orientationSign.
     */
    public strictfp static int orientation( Vector2 p, Vector2 q, Vector2 r) {
        return orientationSign(p.x, p.y, q.x, q.y, r.x, r.y);
    }

    // ====================================================================
    // Ring orientation via the highest vertex and its neighbours
    // ====================================================================
    public strictfp static boolean isClockwise( Polygon ring ) {
        // The ring is treated as closed with its last point repeating the first, so the distinct
        // vertices are indices 0 to count - 1. A closed triangle therefore needs four stored
        // points.
        int numPoints = ring.getPointCount() - 1;
        if (numPoints < 3) {
            throw new IllegalArgumentException("Ring has fewer than 4 points, so orientation cannot be determined");
        }


        // Picks the vertex with the largest y. The strict comparison keeps the first one found on
        // ties.
        float pivotX = ring.getStartX(), pivotY = ring.getStartY();
        int pivotIndex = 0;
        for (int i = 1; i <= numPoints; i++) {
            final float y = ring.getY(i);
            if (y > pivotY) {
                pivotIndex = i;
                pivotX = ring.getX(i);
                pivotY = y;
            }
        }

        // Walks backwards from the pivot, wrapping at 0, past any vertices equal to the pivot so
        // that repeated points do not give a zero-length edge. The index check stops the walk
        // after a full loop.
        int prevIndex = pivotIndex;
        do {
            prevIndex -= 1;
            if (prevIndex < 0) {
                prevIndex = numPoints;
            }
        } while (ring.hasPointAt(prevIndex, pivotX, pivotY) && prevIndex != pivotIndex);

        // Walks forward from the pivot in the same way, wrapping with a modulo on the vertex
        // count.
        int nextIndex = pivotIndex;
        do {
            nextIndex = (nextIndex + 1) % numPoints;
        } while (ring.hasPointAt(nextIndex, pivotX, pivotY) && nextIndex != pivotIndex);

        // Returns false when a neighbour still equals the pivot or both neighbours coincide,
        // because no turn can be measured there.
        if (ring.hasPointAt(prevIndex, pivotX, pivotY) || ring.hasPointAt(nextIndex, pivotX, pivotY)
                || ring.samePointAt(prevIndex, nextIndex)) {
            // Degenerate ring
            return false;
        }

        final float px = ring.getX(prevIndex);
        final float py = ring.getY(prevIndex);
        final float qx = ring.getX(nextIndex);
        final float qy = ring.getY(nextIndex);
        final int orientation = orientationSign(px, py, pivotX, pivotY, qx, qy);
        // Result is true when the orientation of (previous, pivot, next) is positive. When the
        // three are collinear, the previous vertex lying to the right of the next decides instead.
        return (orientation == 0) ? px > qx : (orientation > 0);
    }

    // Distance between two segments; zero when they cross.
    public strictfp static float segmentDistance(Vector2 a1, Vector2 a2, Vector2 b1, Vector2 b2) {
        // A zero-length segment collapses to a point, so the problem becomes a point-to-segment
        // distance.
        if (a1.equals(a2)) return pointToSegmentDistance(a1, b1, b2);
        if (b1.equals(b2)) return pointToSegmentDistance(b2, a1, a2);

        boolean nonIntersecting = true;
        // Test the bounding boxes first
        if (Bounds.segmentsIntersect(a1, a2, b1, b2)) {
            // d is the cross product of the two direction vectors. It is zero exactly when the
            // segments are parallel, and that case falls through to the endpoint distances.
            float d = (a2.x - a1.x) * (b2.y - b1.y) - (a2.y - a1.y) * (b2.x - b1.x);
            // d is zero for parallel segments
            if (d != 0) {
                // Solves a1 + t(a2 - a1) = b1 + u(b2 - b1) for t and u by Cramer's rule, sharing
                // the denominator d. For a1 = (0,0), a2 = (2,0), b1 = (1,-1), b2 = (1,1), d = 4
                // and t = u = 0.5, so the segments cross and the result is 0.
                float t = (a1.y - b1.y) * (b2.x - b1.x) - (a1.x - b1.x) * (b2.y - b1.y);
                float u = ((a1.y - b1.y) * (a2.x - a1.x) - (a1.x - b1.x) * (a2.y - a1.y)) / d;
                t = t / d;
                // Parameters outside [0, 1] mean the crossing lies beyond the segments
                nonIntersecting = (t < 0) || (t > 1) || (u < 0) || (u > 1);
            }
        }
        // Segments that do not cross reach their minimum distance at an endpoint of one of them,
        // so the smallest of the four point-to-segment distances is exact.
        if (nonIntersecting)
            // Minimum of the four endpoint-to-segment distances
            return UiUtil.min4(pointToSegmentDistance(a1, b1, b2), pointToSegmentDistance(a2, b1, b2),
                pointToSegmentDistance(b1, a1, a2), pointToSegmentDistance(b2, a1, a2));
        else return 0;
    }

    /**
     * Projects p onto the line to get t. Values of t at or below 0, or at or above 1, snap to the
     * nearer endpoint. Otherwise the distance is |det| / |d|, computed as |det / |d|²| · |d|. For
     * p = (1,1), s1 = (0,0), s2 = (2,0): t = 0.5, det = -2, and the result is 2/4 · 2 = 1.
     */
    public strictfp static float pointToSegmentDistance(final Vector2 p, final Vector2 s1, final Vector2 s2) {
        if(s1.x==s2.x&&s1.y==s2.y)return p.dst(s1);
        float dx=s2.x-s1.x;
        float dy=s2.y-s1.y;
        float t=((p.x-s1.x)*dx+(p.y-s1.y)*dy)/(dx*dx+dy*dy);
        if(t<=0) return p.dst(s1);
        else if(t>=1) return p.dst(s2);
        float det=dx*(s1.y-p.y)-(s1.x-p.x)*dy;
        return (float)(Math.abs(det/(dx*dx+dy*dy))*Math.sqrt(dx*dx+dy*dy));
    }

    /**
     * Evaluates a uniform cubic B-spline over the packed x,y pairs in p, with u in [0,1] spread
     * over n segments. u = 1 maps to the end of the last segment. The degree argument is not read,
     * and tmp is overwritten as scratch space.
     */
    public strictfp static Vector2 bSplinePoint(Vector2 outVec, float u, FloatArray p, int degree, boolean periodic,
        Vector2 tmp) {
        // For n = 4 and u = 0.3, s = 1.2, so the segment is 1 with local u = 0.2. For u = 1, the
        // segment is 3 with local u = 1.
        int n = p.size / 2;
        float s = u * n;
        int i = (u >= 1) ? n - 1 : (int) s;
        u = s - i;
        // The curve is always evaluated as closed; the periodic flag is not consulted
        final boolean closed = true;
        final float[] items = p.items;
        float t2 = u * u;
        float t3 = t2 * u;
        // Basis weights for points i-1, i, i+1 and i+2 are (1-u)³/6, (3u³-6u²+4)/6,
        // (-3u³+3u²+3u+1)/6 and u³/6, and they sum to 1. At u = 0 they are 1/6, 4/6, 1/6 and 0.
        outVec.set(items[i << 1], items[(i << 1) + 1]).scl((3 * t3 - 6 * t2 + 4) * 0.16666667f);
        if (closed || i > 0) {
            // Neighbour indices wrap modulo n, so segments near either end borrow points from the
            // other end.
            outVec.add(tmp.set(items[((i - 1 + n) % n) << 1], items[(((i - 1 + n) % n) << 1) + 1])
                .scl((1 - u) * (1 - u) * (1 - u) * 0.16666667f));
        }
        if (closed || i < n - 1) {
            outVec.add(tmp.set(items[((i + 1) % n) << 1], items[(((i + 1) % n) << 1) + 1])
                .scl((-3 * t3 + 3 * t2 + 3 * u + 1) * 0.16666667f));
        }

        if (closed || i < n - 2) {
            outVec.add(tmp.set(items[((i + 2) % n) << 1], items[(((i + 2) % n) << 1) + 1]).scl(t3 * 0.16666667f));
        }
        return outVec;
    }

    /**
     * Figures are densified ring by ring into a new Figure with the same number of holes.
     * Collections are walked recursively, and any other shape type adds nothing to the output.
     */
    public strictfp static void densifyInto( Shape shape, Collection<Figure> output, float density, float minDist2,
        float loopDist2) {
        if (shape instanceof Figure) {
            final Figure polygon = (Figure) shape;

            final Polygon[] resampledHoles = new Polygon[polygon.holes.length];
            for (int i = 0; i < polygon.holes.length; i++) {
                resampledHoles[i] = densifyRing(polygon.holes[i], density, minDist2, loopDist2);
            }

            final Figure result = new Figure(
                densifyRing(polygon.outline, density, minDist2, loopDist2),
                resampledHoles);
            output.add(result);
        } else if (shape instanceof ShapeCollection) {
            for (int i = 0; i < shape.getPartCount(); i++) {
                densifyInto(shape.getPart(i), output, density, minDist2, loopDist2);
            }
        }
    }

    /**
     * Rings with fewer than three points are returned unchanged rather than resampled.
     */
    private strictfp static Polygon densifyRing(Polygon ring, float density, float minDist2, float loopDist2) {
        if (ring.getPointCount() < 3) return ring;
        final int numPoints = ring.getPointCount();
        final FloatArray simplePoly = new FloatArray(numPoints << 1);

        // Re-sample the outline at a constant sampling distance:
        float x, y, nx, ny, d2;
        final Vector2 g = new Vector2();
        final Vector2 tmp = new Vector2();

        int inputIndex;
        // The output sample count grows with the ring's length times the density, with a floor of
        // 15.
        final int res = Math.max((int) (ring.getLength() * density), 15);
        PolygonBuilder polygon = new PolygonBuilder(res + 1);

        simplePoly.ensureCapacity(numPoints);

        // Start from the last vertex so the ring wraps around:
        nx = ring.getX(numPoints - 1);
        ny = ring.getY(numPoints - 1);

        simplePoly.clear();
        for (inputIndex = 0; inputIndex < numPoints; inputIndex++) {

            // Read the vertex from the input Polygon:
            x = ring.getX(inputIndex);
            y = ring.getY(inputIndex);
            d2 = Vector2.dst2(x, y, nx, ny);

            // isd is the ratio of squared lengths, and points are inserted at multiples of it
            // along the span. For loopDist2 = 4 and d2 = 16, isd = 0.25, so points go in at 0.25,
            // 0.5 and 0.75 before the vertex itself.
            if (d2 > loopDist2) { // A long span, insert some points...
                float isd = loopDist2 / d2;
                float frac = isd;
                while (frac <= 1 - isd) {
                    float px = nx + frac * (x - nx);
                    float py = ny + frac * (y - ny);

                    simplePoly.add(px);
                    simplePoly.add(py);
                    frac += isd;
                }
                simplePoly.add(x);
                simplePoly.add(y);

                nx = x;
                ny = y;
            } else if (d2 > minDist2) { // Long enough to keep, too short to subdivide
                simplePoly.add(x);
                simplePoly.add(y);
                nx = x;
                ny = y;
            }
        }
        // Fewer than three kept points cannot form a spline ring, so the input is returned.
        if (simplePoly.size < 6) return ring; // Degenerated somehow, keep original

        for (int i = 0; i < res; i++) {
            // u runs from 0 to exactly 1 inclusive. On the closed spline the last sample lands
            // back on the first point, which closes the output ring.
            float u = (float) i / (res - 1.0f);

            bSplinePoint(g, u, simplePoly, 3, true, tmp);

            polygon.addPoint(g.x, g.y);
        }
        return polygon.buildPolygon();
    }
    public strictfp static void checkArgument( boolean test, String msg) {
        if (!test) {
            // A null message throws the exception without a message rather than embedding the text
            // "null".
            if (msg == null) throw new FaultException();
            else throw new FaultException(msg);
        }
    }

    public strictfp static void fail( String msg) {
        throw new FaultException("Should never reach here" + (msg != null ? ": " + msg : ""));
    }

    /**
     * Flattens nested collections, skips null, empty and single-segment shapes, and combines what
     * remains. If nothing remains, the shared empty shape is returned.
     */
    public strictfp static Shape unionOf( Collection<? extends Shape> polygons) {
        final List<Shape> buffer = new ArrayView<>(new Array<>(false, polygons.size(), Shape.class));

        for (Shape shape : polygons) collectNonEmpty(shape, buffer);
        if (buffer.size() == 0) return Shapes.getEmptyShape();
        else {
            Shape a = Shapes.combine(buffer);
            return a;
        }
    }

    /**
     * Varargs form that wraps the array as a list and delegates.
     */
    public strictfp static Shape unionOf( Shape... polygons) {
        return unionOf(Arrays.asList(polygons));
    }
    private strictfp static void collectNonEmpty( Shape shape,  Collection<Shape> output) {
        if (shape == null) return;
        if (shape instanceof ShapeCollection) {
            for (int i = 0; i < shape.getPartCount(); i++) {
                GeometryUtils.collectNonEmpty(shape.getPart(i), output);
            }
        } else if (shape.isEmpty() || !shape.hasMultipleSegments()) {
            // ignore
        } else {
            output.add(shape);
        }
    }
    /**
     * Orders by x first and uses y only to break ties. For example, (1,5) sorts before (2,0).
     */
    public strictfp static int compareXY( Vector2 o1,  Vector2 o2) {
        if (o1.x < o2.x) return -1;
        if (o1.x > o2.x) return 1;
        if (o1.y < o2.y) return -1;
        if (o1.y > o2.y) return 1;
        return 0;
    }

    /**
     * Only Figures with multiple segments are kept. The output collection is returned as given so
     * that calls can chain.
     */
    private strictfp static Collection<? super Figure> collectPolygons( Shape shape,  Collection<? super Figure> output) {

        if (shape instanceof Figure) {
            final Figure polygon = (Figure) shape;
            if (polygon.hasMultipleSegments()) output.add(polygon);
        } else if (shape instanceof ShapeCollection) {
            for (int i = 0; i < shape.getPartCount(); i++) {
                collectPolygons(shape.getPart(i), output);
            }
        }
        return output;
    }

    public strictfp static Array<Figure> polygonsOf( Shape shape) {
        // The cast holds because collectPolygons returns the view it was given.
        return ((ArrayView<Figure>) collectPolygons(shape, new ArrayView<>(new Array<>(false, shape.getPartCount(), Figure.class)))).getItems();
    }
    /**
     * Checks a [start, end) range against an array length. A negative start or an end past the
     * length raises an index error, and start > end raises an argument error.
     */
    public static void checkStartEnd(int length, int start, int end) {
        if (start < 0) throw new ArrayIndexOutOfBoundsException("Start index (" + start + ") is negative");
        if (start > end) throw new IllegalArgumentException("Start index (" + start + ") is greater than end index (" + end + ")");
        if (end > length) throw new ArrayIndexOutOfBoundsException("End index (" + end + ") is greater than array length (" + length + ")");
    }

    /**
     * The third parameter is a count. offset + count must not exceed length, so offset 2 with
     * count 3 fits a length of 5 exactly.
     */
    public static void checkOffsetLength(int length, int offset, int end) {
        if (offset < 0) throw new ArrayIndexOutOfBoundsException("Offset (" + offset + ") is negative");
        if (end < 0) throw new IllegalArgumentException("Length (" + end + ") is negative");
        if (offset + end > length) throw new ArrayIndexOutOfBoundsException("Last index (" + (offset + end) + ") is greater than array length (" + length + ")");
    }
    // Multiplicative hash mix with the golden-ratio constant
    public static int mixHash( int x) {
        final int h = x * 0x9E3779B9;
        // Folding the high half into the low half lets the upper bits produced by the
        // multiplication affect small table indices.
        return h ^ (h >>> 16);
    }



        /**
         * Decrements, copies the highest set bit into every lower bit, then adds one. For example,
         * 5 becomes 4, then 7, then 8, and an input that is already a power of two, such as 8,
         * maps to itself. 0 is special-cased to 1.
         */
        public static long nextPowerOfTwo(long x) {
            if (x == 0) return 1;
            x--;
            x |= x >> 1;
            x |= x >> 2;
            x |= x >> 4;
            x |= x >> 8;
            x |= x >> 16;
            return (x | x >> 32) + 1;
        }
    /**
     * Scales a fraction to an index, rounding up and capping at size - 1. With size 10, 0.25 gives
     * ceil(2.5) = 3 and 1.0 gives 9.
     */
    public static int scaledIndex(int size, float index) {
        return Math.min((int) Math.ceil(size * index), size - 1);
    }
    /**
     * Sizes a table so that expectedSize fits under the load factor, with a minimum of 2 and a
     * maximum of 2^30. For 10 elements at 0.75, 10 / 0.75 rounds up to 14, which becomes 16.
     */
    public static int tableSizeFor(int expectedSize, float load) {
        long required = Math.max(2, nextPowerOfTwo((long) Math.ceil(expectedSize / load)));
        if (required > 1 << 30) {
            throw new IllegalArgumentException("Too large (" + expectedSize + " expected elements with load factor " + load + ")");
        }
        return (int) required;
    }

    public static char toChar(int c) {
        // The non-short-circuit & evaluates both bounds, which gives the same result as && for
        // these comparisons.
        if (0 <= c & c <= 0xFFFF) {
            return (char) c;
        }
        else throw new IllegalArgumentException(c + " can't be represented as char");
    }

    public static byte toByte(int b) {
        if (-0x80 <= b & b <= 0x7F) {
            return (byte) b;
        }
        else throw new IllegalArgumentException(b + " can't be represented as byte (out of range)");
    }

    public static short toShort(int s) {
        if (-0x8000 <= s & s <= 0x7FFF) {
            return (short) s;
        }
        else throw new IllegalArgumentException(s + " can't be represented as short (out of range)");
    }

    /**
     * NaN and infinities carry over. Finite values must fit the float range and survive the
     * conversion unchanged, so 0.5 passes and 0.1 throws as imprecise.
     */
    public static float toFloat(double d) {
        if (Double.isNaN(d)) {
            return Float.NaN;
        } else if (Double.isInfinite(d)) {
            if (d < 0) {
                return Float.NEGATIVE_INFINITY;
            }
            else return Float.POSITIVE_INFINITY;
        }
        else if (-Float.MAX_VALUE <= d & d <= Float.MAX_VALUE) {
            float f = (float) d;
            if (f == d) {
                return f;
            } else throw new IllegalArgumentException(d + " can't be represented as float (imprecise)");
        }
        else throw new IllegalArgumentException(d + " can't be represented as float (out of range)");
    }
    /**
     * Runs dmidecode for the BIOS section. The vendor is the first two whitespace-separated tokens
     * of the SMBIOS line, and the version is the text after the revision label. Either part stays
     * null if its line is absent.
     */
    public static Pair<String, String> getBiosInfo() {
        var output = ExecutingCommand.runNative("dmidecode -t bios");
        String vendor = null;
        String version = null;
        for (String line : output) {
            if (line.contains("SMBIOS")) {
                String[] split = ParseUtil.whitespaces.split(line);
                if (split.length >= 2) {
                    vendor = split[0] + ' ' + split[1];
                }
            }
            if (line.contains("Bios Revision:")) {
                // Bios Revision: 2.4
                version = line.split("Bios Revision:")[1].trim();
                // The loop stops at the revision line, so an SMBIOS line that appears after it is
                // never read.
                break;
            }
        }
        return new Pair<>(vendor, version);
    }


    public static Quartet<String, String, String, String> readBoardInfo() {
        String manufacturer = null;
        String hardware = null;
        String revision = null;
        String serial = null;

        // Splits each cpuinfo line at the colon into a key and a value. Lines without both parts
        // are skipped, and a later line with the same key overwrites an earlier one.
        for (String line : FileUtil.readFile(ProcPath.CPUINFO)) {
            String[] split = ParseUtil.whitespacesColonWhitespace.split(line);
            if (split.length >= 2) {
                switch (split[0]) {
                    case "Hardware":
                        hardware = split[1];
                        break;
                    case "Revision":
                        revision = split[1];
                        if (revision.length() > 1) {
                            // The second character of the revision picks a name from the fixed
                            // table below, and any other character gives "unknown". Revisions of
                            // length one leave the manufacturer null.
                            char manufacturerId = revision.charAt(1);
                            String maker;
                            switch (manufacturerId) {
                                case '1':
                                    maker = "Egoman";
                                    break;
                                case '2':
                                    maker = "Embest";
                                    break;
                                case '3':
                                    maker = "Sony Japan";
                                    break;
                                case '4':
                                    maker = "Embest";
                                    break;
                                case '5':
                                    maker = "Stadium";
                                    break;
                                case '0':
                                    maker = "Sony UK";
                                    break;
                                default:
                                    maker = "unknown";
                                    break;
                            }
                            manufacturer = maker;
                        }
                        break;
                    case "Serial":
                        serial = split[1];
                        break;
                }
            }
        }
        return new Quartet<>(manufacturer, hardware, revision, serial);
    }
    /**
     * Reads the auxiliary vector as native-long key and value pairs. Keys are narrowed to int, and
     * reading stops at the first key that is zero or negative.
     */
    public static Map<Integer, Long> readIntLongMap() {
        ByteBuffer buffer = FileUtil.readAllBytesAsBuffer(ProcPath.AUXV);
        Map<Integer, Long> result = new HashMap<>();
        int key;
        do {
            key = FileUtil.readNativeLongFromBuffer(buffer).intValue();
            if (key > 0) {
                result.put(key, FileUtil.readNativeLongFromBuffer(buffer).longValue());
            }
        } while (key > 0);
        return result;
    }
    /**
     * Parses the first space-separated field of the uptime file. The result is 0 when there is no
     * space or the field is not a number.
     */
    public static double readFirstDouble() {
        String buffer = FileUtil.getStringFromFile(ProcPath.UPTIME);
        int spaceIdx = buffer.indexOf(' ');
        if (spaceIdx < 0) return 0.0;
        try {
            return Double.parseDouble(buffer.substring(0, spaceIdx));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
    /**
     * Returns the output lines of the native lscfg command as listed by ExecutingCommand.
     */
    public static List<String> lscfgOutput() {
        return ExecutingCommand.runNative("lscfg -vp");
    }
}
