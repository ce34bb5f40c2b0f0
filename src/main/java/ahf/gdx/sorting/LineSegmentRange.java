/*
 * Represents a run of consecutive vertices of a shared Polyline, from startIndex up to but not
 * including endIndex, tagged with an owning Shape. distanceTo and nearestPoints treat a one-vertex
 * range as a point and any other range as a chain of segments. They pick among point-point,
 * point-chain and chain-chain cases. The private helpers scan every segment, keep the smallest
 * distance and, when given an output array, record a PointLocation pair for it. Two static
 * factories build comparators from long keys.
 */
package ahf.gdx.sorting;

import app.lanvinia.GeometryUtils;
import ahf.gdx.shape.Bounds;
import ahf.gdx.shape.Polyline;
import ahf.gdx.shape.Segment;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.spatial.distance.PointLocation;

import com.badlogic.gdx.math.Vector2;

import java.util.Comparator;

public strictfp class LineSegmentRange
{
  public static <T>
  Comparator <T>
  descendingByLong (LongKeyExtractor <T> pExtractor)
  {
    // Swapped arguments give descending order by the extracted long, and Long.compare avoids
    // subtraction overflow.
    return (p1, p2) -> Long.compare(pExtractor.apply(p2), pExtractor.apply(p1));
  }

  public static <T>
  Comparator <T>
  ascendingByLong (LongKeyExtractor <T> pExtractor)
  {
    // Same key in natural ascending order, with arguments in their given order.
    return (p1, p2) -> Long.compare(pExtractor.apply(p1), pExtractor.apply(p2));
  }


  /** Reference to the entity which is associated with the coords. */
  private Shape owner = null;

  /** Reference to the whole set wherein this segment lies in. */
  private Polyline coords;

  /** The first represented vertice. */
  private int startIndex;

  /** One past the last represented vertice. */
  private int endIndex;


  /** Inner constructor. */
  public
  LineSegmentRange (Shape pOwner, Polyline pCoords,
                    int  pStart,
                    int  pEndAfter)
  {
    super();

    // The methods below read every index from pStart to pEndAfter - 1 of pCoords, so these must be
    // valid vertex indices there.
    this.owner = pOwner;

    this.coords = pCoords;

    this.startIndex = pStart;

    this.endIndex = pEndAfter;
  }

  /** Returns the represented vertices as a new {@link Bounds}. */
  public Bounds
  toLineString ()
  {
    Bounds line = new Bounds();

    // An empty range yields a Bounds with nothing included.
    for (int i=this.startIndex; i<this.endIndex; ++i)
    {
      line.include((this.coords.getX(i)),
               (this.coords.getY(i)));
    }

    return line;
  }

  /** Returns whether this range holds exactly one vertex. @see #nearestPoints(LineSegmentRange) */
  public boolean
  isSingleSegment ()
  {
    // A one-vertex range has no segment and is handled as a point by the distance methods; a range
    // with zero vertices is not a point.
    if (this.endIndex - this.startIndex == 1)
    {
      return true;
    }

    return false;
  }

  /**
   * Calculates the closest distance between this and a given other segment.
   * @see #nearestPoints(LineSegmentRange)
   */
  public float
  distanceTo (LineSegmentRange pOther)
  {
    final boolean thisIsDot = isSingleSegment();
    final boolean uIsDot = pOther.isSingleSegment();

    final float distance;

    // When both ranges are points, the result is the plain Euclidean distance between the two
    // vertices.
    if (thisIsDot && uIsDot)
    {
      Vector2 centerPos =
        this.coords.getVertex(this.startIndex);

      Vector2 otherPos =
        pOther.coords.getVertex(pOther.startIndex);

      distance = centerPos.dst(otherPos);
    }
    else
    if (thisIsDot)
    {
      final Vector2 centerPos =
        this.coords.getVertex(this.startIndex);

      // Passing null skips building PointLocation objects when only the distance is needed.
      distance =
        pointToSegmentDistance(centerPos, pOther, null);
    }
    else
    if (uIsDot)
    {
      Vector2 particlePos =
        pOther.coords.getVertex(pOther.startIndex);

      // The point is measured against this range's segments, since the distance is the same either
      // way.
      distance =
        pointToSegmentDistance(particlePos, this, null);
    }
    else
    {
      // Returns Float.MAX_VALUE when either range has fewer than two vertices, since then no
      // segment pair is scanned.
      distance = minSegmentDistance(pOther, null);
    }

    return distance;
  }

  /**
   * The point between this and another segment with the smallest mutual distance.
   * @return two new locations, the first on this range and the second on {@code pOther}
   */
  public PointLocation[]
  nearestPoints (LineSegmentRange pOther)
  {
    final boolean thisIsDot = isSingleSegment();
    final boolean uIsDot = pOther.isSingleSegment();

    // Entries stay null if no segment is scanned, so callers can get nulls instead of locations.
    PointLocation[] sourceTarget = new PointLocation[2];

    if (thisIsDot && uIsDot)
    {
      Vector2 centerPos =
        this.coords.getVertex(this.startIndex);

      Vector2 otherPos =
        pOther.coords.getVertex(pOther.startIndex);

      // Vertices are copied, so each location holds its own vector.
      sourceTarget[0] =
        new PointLocation(this.owner,
                          this.startIndex,
                          new Vector2(centerPos));

      sourceTarget[1] =
        new PointLocation(pOther.owner,
                          pOther.startIndex,
                          new Vector2(otherPos));
    }
    else
    if (thisIsDot)
    {
      Vector2 centerPos =
        this.coords.getVertex(this.startIndex);

      pointToSegmentDistance(centerPos, pOther,
                             sourceTarget);
    }
    else
    if (uIsDot)
    {
      Vector2 particlePos =
        pOther.coords.getVertex(pOther.startIndex);

      // Run on pOther, so recordPointPair puts pOther's owner and start index in slot 0 and this
      // owner with the nearest segment in slot 1. The swap below puts this range's location first,
      // as in the other cases.
      pOther.pointToSegmentDistance(particlePos, this, sourceTarget);

      PointLocation swap = sourceTarget[0];
      sourceTarget[0] = sourceTarget[1];
      sourceTarget[1] = swap;
    }
    else
    {
      minSegmentDistance(pOther, sourceTarget);
    }

    return sourceTarget;
  }

  private float
  minSegmentDistance (LineSegmentRange pOther,
                      PointLocation[]  pReturnPoints)
  {
    // Starts at the largest float, so the first scanned pair always replaces it.
    float minDist = Float.MAX_VALUE;


    // Four buffers are reused for every vertex load in the nested loop, so anything kept must be
    // copied.
    Vector2 thisSegFrom = new Vector2();
    Vector2 uSegFrom    = new Vector2();

    Vector2 thisSegTo = new Vector2();
    Vector2 uSegTo    = new Vector2();

    // Each i pairs vertex i with i+1, and the loop stops one short so that i+1 stays inside the
    // range; the inner loop does the same for the other range.
    for (int i = this.startIndex; i < this.endIndex - 1; ++i)
    {
      this.coords.loadVertex(i    , thisSegFrom);
      this.coords.loadVertex(i + 1, thisSegTo);

      for (int i2 = pOther.startIndex; i2 < pOther.endIndex - 1; ++i2)
      {
        pOther.coords.loadVertex(i2    , uSegFrom);
        pOther.coords.loadVertex(i2 + 1, uSegTo);

        float dist =
          GeometryUtils.segmentDistance(thisSegFrom, thisSegTo, uSegFrom, uSegTo);

        // Strict less-than keeps the first pair found among equal distances.
        if (dist < minDist)
        {
          minDist = dist;

          if (pReturnPoints != null)
          {
            recordSegmentPair(
              i,
              thisSegFrom,
              thisSegTo,
              pOther,
              i2,
              uSegFrom,
              uSegTo,
              pReturnPoints);
          }

          // Zero means the segments touch or cross, so no later pair can be closer and the scan
          // ends early.
          if (minDist <= 0)
          {
            return minDist;
          }
        }
      }
    }

    return minDist;
  }

  /**
   * Calculates, using a temporary {@link Segment}, the points
   * on the two segments where they have the smallest mutual distance.
   */
  private void
  recordSegmentPair (int         pThisTravelerSegmentID,
                     Vector2     pThisSegFrom,
                     Vector2     pThisSegTo,
                     LineSegmentRange pOther,
                     int         pOtherParticleSegmentID,
                     Vector2     pUSegFrom,
                     Vector2     pUSegTo,
                     PointLocation[] pReturnPoints)
  {
    final Segment segmentThis =
      new Segment(pThisSegFrom, pThisSegTo);

    final Segment segmentOther =
      new Segment(pUSegFrom, pUSegTo);

    // The first two entries of the returned array are taken as the point on this segment and the
    // point on the other one.
    Vector2[] nearestPoints =
      segmentThis.intersect(segmentOther);

    // Locations carry each segment's start vertex index and copies of the points, because the
    // caller's buffers are reused.
    pReturnPoints[0] = new PointLocation(this.owner, pThisTravelerSegmentID, new Vector2 (nearestPoints[0]));
    pReturnPoints[1] = new PointLocation(pOther.owner, pOtherParticleSegmentID, new Vector2 (nearestPoints[1]));
  }

  private float
  pointToSegmentDistance (Vector2  pPoint,
                          LineSegmentRange pOther,
                          PointLocation[] pReturnPointPair)
  {
    float minDist = Float.MAX_VALUE;

    // Same scan as minSegmentDistance but with a single point; it returns Float.MAX_VALUE if
    // pOther has fewer than two vertices.
    for (int iUSeg = pOther.startIndex; iUSeg < pOther.endIndex - 1; ++iUSeg)
    {
      Vector2 segFrom = pOther.coords.getVertex(iUSeg);

      Vector2 segTo = pOther.coords.getVertex(iUSeg + 1);

      float dist =
        GeometryUtils.pointToSegmentDistance(pPoint, segFrom, segTo);

      if (dist < minDist)
      {
        minDist         = dist;

        if (pReturnPointPair != null)
        {
          recordPointPair(pPoint, pOther,
                          iUSeg,
                          segFrom,
                          segTo,
                          pReturnPointPair);
        }

        // A zero distance means the point lies on a segment, so the scan stops.
        if (minDist <= 0)
        {
          break;
        }
      }
    }

    return minDist;
  }

  private void
  recordPointPair (Vector2 pTravelerPosition,
                   LineSegmentRange pOther,
                   int  pOtherParticleSegmentID,
                   Vector2 pOtherSeg1,
                   Vector2 pOtherSeg2,
                   PointLocation[] pReturnPointPair)
  {
    // Slot 0 is the point itself, tagged with this owner and this range's start index.
    pReturnPointPair[0] =
      new PointLocation(this.owner, this.startIndex, new Vector2(pTravelerPosition));

    //record nearest point on other segment

    Segment segment =
      new Segment(pOtherSeg1, pOtherSeg2);

    // segment.project supplies the point recorded on the other segment, copied before it is
    // stored.
    Vector2 nearestPointOnUSeg =
      segment.project(pTravelerPosition);

    pReturnPointPair[1] =
      new PointLocation(pOther.owner, pOtherParticleSegmentID, new Vector2(nearestPointOnUSeg));
  }

  /** Returns the represented vertices in LINESTRING text form. */
  @Override
  public String
  toString ()
  {
    Vector2 vertex;

    StringBuffer result;

    result = new StringBuffer();

    // Example: vertices (0,0) and (1,2) give LINESTRING ( 0.0 0.0, 1.0 2.0 ), and an empty range
    // gives LINESTRING (  ).
    result.append("LINESTRING ( ");

    vertex = new Vector2();

    for (int i=this.startIndex;
             i<this.endIndex;
           ++i)
    {
      // The separator goes only before the second and later vertices.
      if (i > this.startIndex)
      {
        result.append(", ");
      }

      this.coords.loadVertex(i, vertex);

      final float x = vertex.x;

      final float y = vertex.y;

      result.append(x + " " + y);
    }

    result.append(" )");

    return result.toString();
  }
}
