/*
 * Accumulates points, line strings and polygon areas from shapes into running sums, and derives
 * one centroid from them. addGeometry dispatches on the shape type and recurses into collections.
 * It feeds addPoint, addLineString and addTriangle, which update the shared sums, so repeated
 * calls add to the same totals. getCentroid then uses the highest-dimension data present: area
 * first, then length, then plain points. It returns null when nothing was added.
 */
package ahf.gdx.sorting;

import app.lanvinia.GeometryUtils;
import ahf.gdx.shape.Figure;
import ahf.gdx.shape.Point;
import ahf.gdx.shape.Polygon;
import ahf.gdx.shape.Polyline;
import ahf.gdx.shape.Shape;
import ahf.gdx.shape.ShapeCollection;

import com.badlogic.gdx.math.Vector2;

import java.util.Comparator;

public strictfp class CentroidCalculator
{
  public static <T>
  Comparator <T>
  descendingByInt (IntKeyExtractor <T> pExtractor)
  {
    // Swapping p1 and p2 gives descending order, and Integer.compare avoids the overflow that
    // subtraction could cause.
    return (p1, p2) -> Integer.compare(pExtractor.apply(p2), pExtractor.apply(p1));
  }


  /** First vertex of the last outline, the common apex of its triangles. */
  private float firstX,
                firstY;

  /** Temporarily used for calculations on areas. */
  private Vector2 triangleCentroid = new Vector2();

  /** The cumulated signed area of all the components. */
  private float signedArea = 0;

  /** Used to calculate the actual area centroid. */
  private Vector2 weightedCentroidSum = new Vector2();

  /** Sum of the segment midpoints of the line strings, weighted by segment length. */
  private Vector2 lineMidpointSum = new Vector2();

  /** Total length of the line strings. */
  private float totalLength = 0;

  /** The number of points added. */
  private int pointCount = 0;

  /** Sum of all points. */
  private Vector2 pointSum = new Vector2();

  /** Calculates the centroid of the given geometry type. */
  public
  CentroidCalculator (Shape pShape)
  {
    super();

    addGeometry(pShape);
  }


  /** Adds the given geometry to the calculation. */
  public void
  addGeometry (Shape pShape)
  {
    // Empty shapes add nothing, so they cannot affect any of the sums.
    if (pShape.isEmpty()) return;

    if (pShape instanceof Point)
    {
      Point point = (Point)pShape;

      addPoint(point.getX(), point.getY());
    }
    else
    if (pShape instanceof Polyline)
    {
      addLineString((Polyline)pShape);
    }
    else
    if (pShape instanceof Figure)
    {
      Figure        poly              = (Figure)pShape;
      final Polygon outlineLinearRing = poly.outline;

      final boolean isCW;

      // With no points the apex keeps its earlier value, and the hole triangles below use that
      // value too.
      if (outlineLinearRing.getPointCount() > 0)
      {
        firstX = outlineLinearRing.getX(0);
        firstY = outlineLinearRing.getY(0);
      }

      isCW = outlineLinearRing.isSelfIntersecting();

      // Fans triangles from the apex over each consecutive vertex pair; the first pair gives a
      // zero-area triangle, since it contains the apex twice.
      for (int i=0; i<outlineLinearRing.getPointCount() - 1; ++i)
      {
        addTriangle(firstX, firstY,
                    outlineLinearRing.getX(i),
                    outlineLinearRing.getY(i),
                    outlineLinearRing.getX(i+1),
                    outlineLinearRing.getY(i+1),
                    isCW);
      }

      // Outline length is summed as well, but getCentroid uses it only when the total signed area
      // is zero.
      addLineString(outlineLinearRing);

      for (int iHole=0; iHole<poly.holes.length; ++iHole)
      {
        final Polygon hole = poly.holes[iHole];

        // Holes are fanned from the outline's apex, not from their own first vertex, and their
        // sign comes from their own winding.
        final boolean holeIsCW =       GeometryUtils.isClockwise(hole);

        for (int i=0; i<hole.getPointCount() - 1; ++i)
        {
          addTriangle(firstX, firstY,
                      hole.getX(i),
                      hole.getY(i),
                      hole.getX(i+1),
                      hole.getY(i+1),
                      holeIsCW);
        }

        addLineString(hole);
      }
    }
    else
    if (pShape instanceof ShapeCollection)
    {
      ShapeCollection multiGeometry = (ShapeCollection)
                                                      pShape;

      for (int i=0; i<multiGeometry.size(); ++i)
      {
        // Recursion lets nested collections add every member to the same sums.
        addGeometry(multiGeometry.get(i));
      }
    }
  }

  /** Returns the centroid of the main geometry type. */
  public Vector2
  getCentroid ()
  {
    final Vector2 continueComputing =
      new Vector2();

    // Example: outline (0,0),(2,0),(0,2),(0,0) has one non-degenerate triangle, with doubled area
    // 4 and vertex sum (2,2). It gives sums (8,8) and area 4 times the weight, so each axis is
    // 8/3/4 = 2/3, and the weight sign cancels.
    if (Math.abs(this.signedArea) > 0)
    {
      // Dividing by 3 turns the vertex sums into centroids, and the doubled areas cancel in the
      // ratio.
      continueComputing.x = (weightedCentroidSum.x/3)/this.signedArea;
      continueComputing.y = (weightedCentroidSum.y/3)/this.signedArea;
    }
    else
    if (this.totalLength > 0)
    {
      // Length-weighted mean of segment midpoints, used only when no area was collected.
      continueComputing.x = this.lineMidpointSum.x/this.totalLength;
      continueComputing.y = this.lineMidpointSum.y/this.totalLength;
    }
    else
    if (this.pointCount > 0)
    {
      // Plain average of the collected points, the last fallback before null.
      continueComputing.x = this.pointSum.x/this.pointCount;
      continueComputing.y = this.pointSum.y/this.pointCount;
    }
    else
    {
      return null;
    }

    return continueComputing;
  }

  /** Adds a triangle to the calculation of the area centroid. */
  private void
  addTriangle (float pX1, float pY1,
               float pX2, float pY2,
               float pX3, float pY3,
               boolean pReverseOrientation)
  {
    // The sign flips a triangle's contribution, so oppositely weighted parts subtract from the
    // totals.
    final float weight = pReverseOrientation ? 1 : -1;

    computeCentroid(pX1, pY1, pX2, pY2, pX3, pY3,
                    this.triangleCentroid);

    final float area =
      signedTriangleArea(pX1, pY1, pX2, pY2, pX3, pY3);

    this.weightedCentroidSum.x += weight*area*this.triangleCentroid.x;

    this.weightedCentroidSum.y += weight*area*this.triangleCentroid.y;

    this.signedArea += weight*area;
  }

  private static void
  computeCentroid (float pX1, float pY1,
                   float pX2, float pY2,
                   float pX3, float pY3,
                   Vector2 pReturnCentroid)
  {
    // Stores the vertex sum, which is three times the centroid; getCentroid divides by 3 later.
    pReturnCentroid.x = pX1 + pX2 + pX3;

    pReturnCentroid.y = pY1 + pY2 + pY3;
  }

  private static float
  signedTriangleArea (float pX1, float pY1,
                      float pX2, float pY2,
                      float pX3, float pY3)
  {
    // Cross product of the two edges from the first vertex: twice the signed area, positive for
    // counterclockwise order.
    return (pX2 - pX1)*(pY3 - pY1) -
           (pX3 - pX1)*(pY2 - pY1);
  }

  private void
  addLineString (Polyline pLineString)
  {
    float len = 0;

    for (int i=0; i<pLineString.getPointCount() - 1; ++i)
    {
      float segLen;
      // Zero-length segments are skipped, so repeated vertices add neither length nor weight.
      if ((segLen =
      Vector2.dst(
        pLineString.getX(i),
        pLineString.getY(i),
        pLineString.getX(i + 1),
        pLineString.getY(i + 1)))
      != 0)
      {
        len += segLen;

        float x = (pLineString.getX(i) + pLineString.getX(i + 1))/2;
        // Example: segment (0,0)-(4,0) adds 4 to the length and 4*2 = 8 to the x sum, so the x
        // centroid is 8/4 = 2.
        this.lineMidpointSum.x += segLen*x;

        float y = (pLineString.getY(i) + pLineString.getY(i + 1))/2;
        this.lineMidpointSum.y += segLen*y;
      }
    }

    this.totalLength += len;

    // A line string with no length still counts as a point at its first vertex, so it reaches the
    // point fallback.
    if (len == 0 && pLineString.getPointCount() > 0)
    {
      addPoint(pLineString.getX(0),
               pLineString.getY(0));
    }
  }

  private void
  addPoint (float pX, float pY)
  {
    this.pointCount++;

    this.pointSum.x += pX;
    this.pointSum.y += pY;
  }
}
