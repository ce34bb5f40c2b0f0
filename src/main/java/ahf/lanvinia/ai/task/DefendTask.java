/*
 * Keeps a unit defending a country. While a tracked unit is known, each step is a DefendTargetTask
 * on it. Otherwise the step is a TaskGroup that watches for one and, if the unit is more than
 * squared distance 1 from the defend point, also moves there. DefendWatchTask calls findTarget,
 * which stores the lowest-scoring tracker in defendTarget and then ends the group, so the next
 * createTask switches to defending.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.country.Country;
import app.lanvinia.Relations;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.map.ProbePoints;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.Vector2;

public final strictfp class DefendTask extends TaskBase {

    private Country nation;
    private Vector2 defendPoint;
    private ConquestTracker defendTarget;

    public DefendTask(final Country nation, final Vector2 defendPoint) {
        this(nation, defendPoint, NO_OP);
    }

    private DefendTask(final Country nation, final Vector2 defendPoint, final UnitTask parent) {
        super(parent);
        this.nation = nation;
        this.defendPoint = defendPoint;
    }

    @Override
    public final UnitTask createTask() {
        if (this.hasValidTarget()) {
            return new DefendTargetTask(this.defendTarget);
        } else {
            final TaskGroup group = new TaskGroup();
            group.addTask(new DefendWatchTask(this, group));
            // dst2 is squared, so this adds the move only when the unit is more than 1 unit from
            // the point.
            if (this.getOwnerUnit().getPositionVector().dst2(this.defendPoint) > 1.0F) {
                group.addTask(new LocationTask(this.defendPoint, NO_OP, UiColor.TASK_DEFEND.getColor(), "defend"));
            }
            return group;
        }
    }

    private boolean hasValidTarget() {
        // A stale tracker counts as no target, so the next createTask falls back to watching.
        if (this.defendTarget != null && !this.defendTarget.isStale()) {
            return true;
        } else {
            return false;
        }
    }

    protected final boolean findTarget() {

        // A still-valid target is kept without searching again.
        if (this.hasValidTarget()) {
            return true;
        }

        ConquestTracker best = null;
        // The lowest score wins; best stays null when every tracker is filtered out.
        float score = Float.POSITIVE_INFINITY;

        final ProbePoints points = new ProbePoints();
        final Country ownerCountry = owner.getCountry();
        for (final ConquestTracker entry : this.nation.getConquestState().getTrackers().values()) {
            final ConquestTracker tracker = entry;
            final SteerableUnit unit = tracker.unit;
            if (tracker.isStale()) {
                continue;
            } else if (!unit.isActive() || unit.getRole().isRole(ArmyRole.MILITIA)) {
                continue;
            } else if (!unit.canStandOn(this.nation)) {
                continue;
            } else if (unit.isVisibleFrom(ownerCountry)) {
                continue;
            }

            final Country targetCountry = unit.getCountry();
            if (targetCountry.isSameAs(ownerCountry)) {
                continue;
            }

            final float distance = points.setCenter(unit.getPositionVector()).minDistanceTo(this.getOwnerUnit().getPositionVector());
            final float rate = Relations.distance(ownerCountry, targetCountry);
            // Example: distance 10 with rate 2 scores 80, while distance 40 with rate 1 scores 40,
            // so the farther unit with the smaller relation distance is chosen.
            final float currentScore = distance * FastMath.cube(rate);

            if (currentScore < score) {
                score = currentScore;
                best = tracker;
            }
        }

        // A failed search stores null, replacing any stale target.
        this.defendTarget = best;

        return this.hasValidTarget();
    }

    @Override
    public final TaskType getType() {
        return TaskType.DEFEND;
    }
}
