/*
 * Weighted plan that pairs a stance and a target with claims over unit proportions while planned,
 * or with concrete units once ParallelAssign has taken them. isApplicable checks that those claims
 * or units are still free and that the stance budget allows their cost. execute then records the
 * claims, adds the cost to the stance weight, and registers the squad with the war planner once.
 * Its ParallelAssign task turns each unit into a behaviour tree child through taskFactory.
 */
package ahf.lanvinia.ai.behaviour;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.goals.WeightedPlan;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.ai.task.GuardTask;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.gdx.collect.ArrayView;
import app.gdx.ui.NumericLabel;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Array;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import static ahf.lanvinia.ai.Personality.COWARDICE;

/**
 * <p>Squads are the basic unit of planning for the AI. A squad is composed of a set of claims over units, a target
 * and a behaviour tree that assigns a task to each claimed unit.</p>
 */
public final class Squad<T> extends WeightedPlan<Blackboard, T>
{
    public Squad(Stance kind, Array<Yield> claims, double mValue, T target, BiFunction<Squad<T>, SteerableUnit, Task<Blackboard>> g)
    {
        this.stance = kind;
        this.weight = mValue;
        this.claims = claims;
        this.target = target;
        this.units = new Array<>(claims.size);
        this.taskFactory = g;
        this.task = new ParallelAssign(this);
    }

    public final strictfp Stance getStance() { return stance; }
    public final strictfp Array<SteerableUnit> getUnits() { return units; }
    public final strictfp void resetApplied() { applied = false; }
    /**
     * Current means the task has left FRESH and execute stored a turn at or after the AI's last
     * tick.
     */
    public final strictfp boolean isCurrent() { return task.getStatus() != Task.Status.FRESH && lastTick >= task.getObject().nation.getAi().getLastTick(); }

    @Override public final strictfp boolean equals(Object obj)
    {
        if (!super.equals(obj)) return false;

        var rhs = (Squad<?>) obj;

        if (stance != rhs.stance) return false;

        // Planned test (compare unit conformance)
        if (units.isEmpty())
        {
            if (claims.size == rhs.claims.size)
            {
                for (int i = 0; i < claims.size; i++)
                {
                    var lhsClaim = claims.get(i);
                    var rhsClaim = rhs.claims.get(i);

                    // Proportions are compared by reference, so equal but separate instances do
                    // not match.
                    if (!(lhsClaim.proportions == rhsClaim.proportions && lhsClaim.unit.isSameId(rhsClaim.unit))) return false;
                }

                return true;
            }
            else return false;
        }

        // Dynamic test (conformance in unit proportions composition)
        if (rhs.units.isEmpty())
        {
            // One of them is static; the other is dynamic. For each dynamic unit, there should be a full claim over a matching unit
            if (units.size != rhs.claims.size) return false;

            // Units and claims are paired by position, so the same units in another order are
            // unequal.
            for (int i = 0; i < units.size; i++)
            {
                var claim = rhs.claims.get(i);

                if (!claim.proportions.isFull()) return false;

                var leftUnit = units.get(i);

                if (!claim.unit.isSameId(leftUnit)) return false;
            }

            return true;
        }

        if (units.size != rhs.units.size) return false;

        for (int i = 0; i < units.size; i++)
            if (!units.get(i).isSameId(rhs.units.get(i))) return false;

        return true;
    }

    public final strictfp UnitTask createTask(Supplier<UnitTask> supplier)
    {
        // The guard sees the squad's units through a view, filters with isTarget, and takes 0.2
        // plus COWARDICE.scaleFor(nation, 0.3) as its value.
        return new GuardTask(new ArrayView<>(units), supplier, 0.2F + COWARDICE.scaleFor(task.getObject().nation, 0.3f), this::isTarget);
    }

    protected final strictfp boolean isTarget(SteerableUnit unit)
    {
        // ConquestTracker targets match by unit id, unit targets by equals and country targets by
        // the unit's country. Any other target, null included, matches nothing.
        if (target instanceof ConquestTracker) return unit.isSameId(((ConquestTracker) target).unit);
        else if (target instanceof SteerableUnit) return unit.equals(target);
        else if (target instanceof Country) return unit.getCountry().equals(target);
        
        return false;
    }

    @Override public final strictfp String toString()
    {
        return "("+ NumericLabel.formatNumber(weight) +") - " + (claims != null && units.isEmpty() ? claims : units) + (target != null ? " -> "+target.toString() : "");
    }

    @Override public void execute(Blackboard context)
    {
        var mBoard = context;

        // Before assignment the planned claims are added with their weights; after it each unit is
        // claimed fully and weighted by its stacked height.
        if (units.isEmpty())
        {
            for (var claim: claims)
            {
                mBoard.addClaim(claim);
                mBoard.stanceWeights.merge(stance, claim.weight(), (a, b) -> a+b);
            }
        }
        else // Units are already assigned: claim them fully
        {
            for (var unit: units)
            {
                mBoard.addClaim(unit, Proportions.FULL);
                mBoard.stanceWeights.merge(stance, unit.getStackedHeight(), (a, b) -> a+b);
            }
        }

        // Recorded once until resetApplied() is called.
        if (!applied) { GameApp.warPlanner.addAttack(this); applied = true; }
        
        lastTick = GameApp.engine.getTurn();
    }

    @Override public boolean isApplicable(Blackboard context)
    {
        var mBoard = context;
        float cost = 0;
        
        if (!units.isEmpty()) for (var unit: units)
        {
            if (mBoard.getClaim(unit).isEmpty()) cost += unit.getStackedHeight();
            else return false;
        }
        else for (var claim: claims)
        {
            // While the unit registry is full, only claims that cover a whole unit pass.
            if (mBoard.canClaim(claim) && (!mBoard.nation.getUnitRegistry().isFull() || claim.proportions.isWhole(claim.unit))) cost += claim.weight();
            else return false;
        }
        
        // Example: cost 5 plus a stance weight of 10 against a limit of 12 gives 15 > 12, so the
        // result is false. A stance with no limit set is capped at Float.MAX_VALUE.
        return cost + mBoard.stanceWeights.getOrDefault(stance, 0F) <= mBoard.stanceLimits.getOrDefault(stance, Float.MAX_VALUE);
    }
    
    /** <code>true</code> if the squad was applied on a given {@link Blackboard} instance.*/
    private boolean applied;
    
    final BiFunction<Squad<T>, SteerableUnit, Task<Blackboard>> taskFactory;
    
    protected final Array<SteerableUnit> units;
    protected Array<Yield> claims;

    private final Stance stance;
    private int lastTick;
}
