/*
 * Task group that guards an area. It runs a proximity search and a safety check around the
 * supplied task under a priority selector, and adds a merge task when more than one target unit is
 * given.
 */
package ahf.lanvinia.ai.task;

import app.graph.steer.PrioritySelector;
import ahf.lanvinia.army.SteerableUnit;

import java.util.Collection;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Runs a proximity search, a safety check around the supplied task and,
 * for more than one unit, a merge task.
 */
public final strictfp class GuardTask extends TaskGroup {

    /**
     * Builds a group with the NO_OP parent.
     */
    public GuardTask(final Collection<SteerableUnit> targets,
                     final Supplier<UnitTask> target, final float guardRadius) {
        this(targets, target, guardRadius, NO_OP);
    }

    private GuardTask(final Collection<SteerableUnit> targets,
                      final Supplier<UnitTask> target, final float guardRadius,
                      final UnitTask parent) {
        // Default pursue filter, which accepts no unit.
        this(targets, target, guardRadius, (unit) -> false, parent);
    }

    public GuardTask(final Collection<SteerableUnit> targets,
                     final Supplier<UnitTask> target, final float guardRadius,
                     final Predicate<SteerableUnit> pursueFilter) {
        this(targets, target, guardRadius, pursueFilter, NO_OP);
    }

    private GuardTask(final Collection<SteerableUnit> targets,
                      final Supplier<UnitTask> target, final float guardRadius,
                      final Predicate<SteerableUnit> pursueFilter,
                      final UnitTask parent) {
        // The children are added in priority order, so the search comes first. The safety check
        // gets this same search object.
        super(new PrioritySelector(), parent);
        final ProximitySearch search = new ProximitySearch(guardRadius, pursueFilter);
        this.addTask(search);
        this.addTask(new SafetyCheckTask(search, target));
        // A single target needs no merge task, so one unit gets only the search and the safety
        // check.
        if (targets.size() > 1) {
            this.addTask(new ProximityMergeTask(targets));
        }
    }

}
