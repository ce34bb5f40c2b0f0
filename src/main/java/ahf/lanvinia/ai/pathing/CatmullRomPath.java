package ahf.lanvinia.ai.pathing;

import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.map.MapView;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Queue;

/**
 * Cubic spline interpolation over a {@link Queue} of control points; only the static helpers are implemented.
 */
public final class CatmullRomPath implements Path /* <Vector2> */ {
    /**
     * Open paths have this many fewer sections, and the chosen segment is shifted by half of it,
     * which is 1 after truncation.
     */
    private static int tangentSpan = 3;

    /**
     * Computes a point of the spline segment at the given control point, recording the location
     * in the passed out parameter, using the given probe to find the nearest neighbouring points.
     *
     * @param out
     *            the output vector
     * @param controlPointIndex
     *            the index of the segment's control point
     * @param proportion
     *            the position within the segment
     * @param controlPoints
     *            the control points
     * @param continuous
     *            if the last control point and the first one are continuous
     * @param probe
     *            the probe used to find the nearest neighbouring points
     * @return the output vector, wrapped to the map
     */
    private static strictfp Vector2 splineSegment(final Vector2 out, final int controlPointIndex, final float proportion, final Queue<Vector2> controlPoints, final boolean continuous, final ProbePoints probe) {
        final int nPoints = controlPoints.size;
        // Cubic B-spline basis weights for the previous, current, next and second-next points.
        // They sum to 1 for any t; at t = 0 they are 1/6, 4/6, 1/6 and 0.
        final float t = proportion, u = 1 - t, t2 = t * t, t3 = t2 * t;

        final Vector2 current = controlPoints.get(controlPointIndex % nPoints);

        out.set(current).scl((3 * t3 - 6 * t2 + 4) * (1 / 6f));
        // On an open path, neighbours before the start or after the end are skipped, and their
        // weights are dropped with them.
        if (continuous || controlPointIndex > 0) {
            // Each neighbour contributes the point the probe, centred on it, gives as nearest to
            // current, rather than its raw position.
            out.add(probe.setCenter(controlPoints.get((nPoints + controlPointIndex - 1) % nPoints)).nearestPoint(current).scl(u * u * u * (1 / 6f)));
        }
        if (continuous || controlPointIndex < nPoints - 1) {
            out.add(probe.setCenter(controlPoints.get((controlPointIndex + 1) % nPoints)).nearestPoint(current).scl((-3 * t3 + 3 * t2 + 3 * t + 1) * (1 / 6f)));
        }
        if (continuous || controlPointIndex < nPoints - 2) {
            out.add(probe.setCenter(controlPoints.get((controlPointIndex + 2) % nPoints)).nearestPoint(current).scl(t3 * (1 / 6f)));
        }

        // The blended position is wrapped back onto the map before it is returned.
        MapView.wrapToMap(out);
        return out;
    }

    /**
     * Interpolates a position in the specified path based on the specified progression.
     *
     * @param out
     *            output vector.
     * @param progression
     *            range [0, 1] starting at the beginning of the path, and ending at the end of the path.
     * @param controlPoints
     *            the control points of the spline
     * @param continuous
     *            if the last control point and the first of the spline are continuous
     * @param probe
     *            the probe used to find the nearest neighbouring points
     * @return the output vector
     */
    public static strictfp Vector2 interpolate(final Vector2 out, final float progression, final Queue<Vector2> controlPoints, final boolean continuous, final ProbePoints probe) {
        // An open path with 10 points has 10 - 3 = 7 sections; a continuous path has one section
        // per point.
        final int nSections = continuous ? controlPoints.size : controlPoints.size - CatmullRomPath.tangentSpan;
        final float floatSection = progression * nSections;
        // With 7 sections and progression 0.5, floatSection is 3.5 and section is 3, so the
        // segment at index 4 is used with t = 0.5. A progression of 1 clamps to section 6 with t =
        // 1.
        final int section = MathUtils.clamp((int) floatSection, 0, nSections - 1);
        return CatmullRomPath.splineSegment(out, (int) (section + CatmullRomPath.tangentSpan * 0.5f), floatSection - section, controlPoints, continuous, probe);
    }

    @Override
    public final strictfp float approxLength(final int samples) {
        final float length = 0;
        if (0 < samples) {
            throw null;
        }
        return length;
    }

    @Override
    public final float locate(final /* V */Object outputValue) {
        throw null;
    }

    @Override
    public final float approximate(final /* V */Object out) {
        throw null;
    }

    @Override
    public final Object valueAt(final Object out, final float progression) {
        throw null;
    }

    @Override
    public final Object derivativeAt(/* V */final Object out, final float progression) {
        final float floatSection = progression * 0;
        final int section = progression >= 1 ? -1 : (int) floatSection;
        final float t = floatSection - section;
        throw null;
    }
}
