/*
 * Builds a PrioritySelector group for protecting units: a ProximitySearch with the given
 * threshold, then the follow task, then a ProximityMergeTask when more than one target is given.
 * The order of the addTask calls is the order in which the group holds the tasks.
 */
package ahf.lanvinia.ai.task;

import app.graph.steer.PrioritySelector;
import ahf.lanvinia.army.SteerableUnit;

import java.util.Collection;
import java.util.function.Predicate;

public final strictfp class ProtectTask extends TaskGroup {

    public ProtectTask(final Collection<SteerableUnit> targets,
                       final UnitTask followTask, final float threshold) {
        this(targets, followTask, threshold, NO_OP);
    }

    private ProtectTask(final Collection<SteerableUnit> targets,
                        final UnitTask followTask, final float threshold,
                        final UnitTask parent) {
        // This filter rejects nothing, so the search excludes no candidate on its account.
        this(targets, followTask, threshold, (unit) -> false, parent);
    }

    private ProtectTask(final Collection<SteerableUnit> targets,
                        final UnitTask followTask, final float threshold,
                        final Predicate<SteerableUnit> pursueFilter,
                        final UnitTask parent) {
        super(new PrioritySelector(), parent);
        final ProximitySearch search = new ProximitySearch(threshold, pursueFilter);
        this.addTask(search);
        this.addTask(followTask);
        if (targets.size() > 1) {
            this.addTask(new ProximityMergeTask(targets));
        }
    }
}
