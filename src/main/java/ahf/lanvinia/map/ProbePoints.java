package ahf.lanvinia.map;

import ahf.gdx.math.FastMath;
import ahf.gdx.math.op.QuadFloatOp;

import com.badlogic.gdx.math.Vector2;

/**
 * The ProbePoints class represents a collection of five points: a center and its copies shifted or reflected
 * across the map edges.
 * These points can be used for various purposes such as calculating distances and finding the nearest point.
 */
public class ProbePoints {
    /**
     * Creates probe points with a radius of 2048 and a height of 1024.
     **/
    public ProbePoints() { this(2048, 1024); }

    /**
     Creates a new ProbePoints object with the given radius and height.
     @param radius the horizontal offset used for the shifted copies
     @param height the height used for the reflected copies

     Example:
     ProbePoints mapProbe = new ProbePoints(2048, 1024);
     */
    public ProbePoints(float radius, float height) {
        // The defaults of 2048 and 1024 match the world map's width and height.
        this.radius = radius;
        this.height = height;
        for (int i = 0; i < points.length; i++)
            points[i] = new Vector2();
    }

    /**
     * The {@code points} array represents a collection of {@link Vector2} objects.
     * <p>
     * Index 0 is the center; the other entries are its shifted and reflected copies.
     *
     * @see Vector2
     */
    private final Vector2[] points = new Vector2[5];
    /**
     * The {@code radius} and {@code height} fields hold the offsets used to place the copies of the center.
     *
     * @see #ProbePoints(float, float)
     */
    private final float radius, height;

    /**
     * Sets the center of the probe based on the given Vector2.
     *
     * @param center The center point of the probe.
     * @return The probe with the new center.
     */
    public strictfp ProbePoints setCenter(Vector2 center) { return setCenter(center.x, center.y); }

    /**
     * Sets the center points of the probe points.
     *
     * @param x the x-coordinate of the center point.
     * @param y the y-coordinate of the center point.
     * @return the modified instance of the probe points.
     */
    public strictfp ProbePoints setCenter(float x, float y) {
        // Must be called before any distance query, since a new Vector2 starts at (0, 0). The east
        // and west copies give horizontal wraparound: with radius 2048, a center at x = 10 has a
        // copy at 2058, which lies 18 from x = 2040. The last two copies mirror x to radius - x
        // and y across the top edge (2 * height - y) or the bottom edge (-y). With the defaults,
        // center (100, 1000) gives the top copy (1948, 1048). Callers that hold points returned by
        // nearestPoint see them move on the next call.
        points[0].set(x, y);

        // Copy shifted east
        points[1].set(x + radius, y);

        // Copy shifted west
        points[2].set(x - radius, y);

        // Copy wrapped over the top edge
        points[3].set(radius - x, height - y + height);

        // Copy wrapped over the bottom edge
        points[4].set(radius - x, -y);
        // Returns this so calls can be chained.
        return this;
    }

    /**
     * Calculates the distance from the given position to the nearest probe point.
     *
     * @param position the position to measure the distance from
     * @return the distance to the nearest probe point
     */
    public strictfp float maxDistanceTo(Vector2 position) { return maxDistanceTo(position.x, position.y); }

    /**
     * Calculates the distance between the specified point and the nearest probe point.
     *
     * @param x The x-coordinate of the specified point.
     * @param y The y-coordinate of the specified point.
     * @return The distance as a floating-point value.
     */
    public strictfp float maxDistanceTo(float x, float y) { return (float) FastMath.sqrt(minDistanceTo(x, y)); }

    /**
     * Calculates the minimum squared distance between the given <code>Vector2</code> point and the probe points.
     *
     * @param vector2d the <code>Vector2</code> point to calculate the distance to
     * @return the minimum squared distance between the given point and the probe points
     */
    public strictfp float minDistanceTo(Vector2 vector2d) { return minDistanceTo(vector2d.x, vector2d.y); }

    /**
     * Calculates the minimum squared distance between the given coordinates and the probe points.
     *
     * @param x The x coordinate of the other point.
     * @param y The y coordinate of the other point.
     * @return The minimum squared distance between the given coordinates and the probe points.
     */
    public strictfp float minDistanceTo(float x, float y) {
        // The result is squared. maxDistanceTo takes its square root to get the distance to the
        // nearest copy.
        float minDist = Float.POSITIVE_INFINITY;
        for (Vector2 point : points)
            minDist = Math.min(minDist, Vector2.dst2(x, y, point.x, point.y));
        return minDist;
    }

    /**
     * Calculates the minimum distance between the given vector and all points,
     * using the provided {@link QuadFloatOp} to compute the distance between two points.
     *
     * @param vector The vector to find the minimum distance to.
     * @param op The {@link QuadFloatOp} used to compute the distance between two points.
     *
     * @return The minimum distance between the vector and all points.
     */
    public strictfp float minDistanceWith(Vector2 vector, QuadFloatOp op) { return minDistanceWith(vector.x, vector.y, op); }

    /**
     * Calculates the minimum distance between a point and a set of points using a custom distance function.
     *
     * @param x The x-coordinate of the point.
     * @param y The y-coordinate of the point.
     * @param op The operator that calculates the distance between two points.
     * @return The minimum distance between the point and the set of points.
     */
    public strictfp float minDistanceWith(float x, float y, QuadFloatOp op) {
        // op can be any measure. The method keeps its smallest result, and if op returns NaN for
        // any point, Math.min makes the result NaN.
        float minDist = Float.POSITIVE_INFINITY;
        for (Vector2 point : points)
            minDist = Math.min(minDist, op.apply(x, y, point.x, point.y));
        return minDist;
    }

    /**
     * Calculates the nearest point to a given location among a collection of points.
     *
     * @param x The x-coordinate of the location.
     * @param y The y-coordinate of the location.
     * @return The nearest point to the given location, or null if no points are available.
     */
    public strictfp Vector2 nearestPoint(float x, float y) {
        // Returns null only when every distance is NaN or infinite, for example for a NaN query.
        // On ties the lower index wins, so the center is preferred. The returned Vector2 is the
        // internal instance, not a copy.
        Vector2 nearest = null;
        float minDist = Float.POSITIVE_INFINITY;
        for (Vector2 point : points) {
            float d = point.dst2(x, y);
            if (d < minDist) {
                nearest = point;
                minDist = d;
            }
        }
        return nearest;
    }

    /**
     * Finds the nearest point to the given vector.
     *
     * @param vector2d The vector to find the nearest point for.
     * @return The nearest point to the given vector, or null if no points are found.
     */
    public strictfp Vector2 nearestPoint(Vector2 vector2d) {
        // Same rules as the float overload.
        Vector2 nearest = null;
        float minDist = Float.POSITIVE_INFINITY;
        for (Vector2 point : points) {
            float d = vector2d.dst2(point);
            if (d < minDist) {
                nearest = point;
                minDist = d;
            }
        }
        return nearest;
    }

    /**
     * Checks if the given position is the center.
     *
     * @param pos The position to check.
     * @return true if the given position is the center, false otherwise.
     */
    public strictfp boolean isCenter(Vector2 pos) { return points[0].equals(pos); }

    /**
     * Reads the serial number of the board from the system.
     *
     * @return The serial number of the board as a {@link String}, or {@code null} if the serial number is empty.
     */
    public static String readBoardSerial() {
        String boardSerial;
        if (!(boardSerial = oshi.util.FileUtil.getStringFromFile("/sys/devices/virtual/dmi/id/board_serial").trim()).isEmpty()) {
            return boardSerial;
        }
        return null;
    }
}
