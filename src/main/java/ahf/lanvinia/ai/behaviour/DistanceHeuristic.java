/*
 * Scores how far the target's territory lies from the owner. It finds the target cell nearest the
 * owner's probe points by Manhattan distance, divides the farthest probe distance to that cell by
 * the owner's layer count, and passes the result through skewCurve.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.Metric;
import ahf.lanvinia.map.CountryCell;
import ahf.lanvinia.map.ProbePoints;
import ahf.gdx.math.op.HeuristicType;

import static ahf.lanvinia.ai.Evaluable.skewCurve;

public final strictfp class DistanceHeuristic extends Metric
{
    public DistanceHeuristic(Country owner, Country target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override protected final float compute()
    {
        float distance = Float.MAX_VALUE, maxDistance;
        CountryCell best = null;

        probes.setCenter(owner.getCenter());

        for (var cell: target.getCells())
        {
            float cellDistance;

            if ((cellDistance = probes.minDistanceWith(cell.getPixelX(), cell.getPixelY(), HeuristicType.MANHATTAN)) < distance)
            {
                distance = cellDistance;
                best = cell;
            }
        }

        // A target with no cells returns Float.MAX_VALUE without skewing.
        if (best == null) return distance;

        distance = (maxDistance = probes.maxDistanceTo(best.getPixelX(), best.getPixelY()) / owner.getLayers().size());
        return (float) skewCurve(distance);
    }
    
    private final ProbePoints probes = new ProbePoints();
    private final Country owner, target;
}
