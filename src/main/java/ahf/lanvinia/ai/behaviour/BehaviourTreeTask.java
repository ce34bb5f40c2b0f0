/*
 * Leaf task that runs a RetreatTask for each unit whose claim reports an active status. Each
 * execute rotates two double buffers: the task map and the active unit list. It then refills the
 * current list and removes those units from the blackboard's assignments. Retreat tasks are
 * rebuilt only when that ordered list differs from the one kept from the previous tick; otherwise
 * the previous map is copied across. Each task is then run or restarted, and the task itself
 * always reports RUNNING.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.goals.ContextLeafTask;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.collect.ArrayView;
import ahf.gdx.lazy.ring.DoubleBufferArray;
import ahf.gdx.lazy.ring.DoubleBufferObjectMap;
import ahf.gdx.sorting.DescendingWeighted;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.utils.Array;

public final strictfp class BehaviourTreeTask extends ContextLeafTask<Blackboard> implements DescendingWeighted {

    @Override
    public final Status execute() {
        final Blackboard board = getObject();
        // Both buffers must advance before clearing, so that next() still holds the previous
        // tick's contents for the comparison below.
        tasks.advance();
        activeSquads.advance();
        tasks.current().clear(16);
        activeSquads.current().clear();
        for (var u : board.nation.getUnitRegistry().getUnits()) {
            if (board.getClaim(u).checkStatus(u)) {
                activeSquads.add(u);
                board.assignments.remove(u);
            }
        }
        // Retreat tasks are only rebuilt when the set of active squads changed since the last tick.
        Array<SteerableUnit> previous = activeSquads.next();
        Array<SteerableUnit> current = activeSquads.current();
        boolean changed;
        if (previous.size == current.size) {
            changed = false;
            for (int i = 0; i < current.size; i++) {
                // The comparison depends on order, so the same units in a new order count as a
                // change.
                if (!current.get(i).isSameId(previous.get(i))) {
                    changed = true;
                    break;
                }
            }
        } else {
            changed = true;
        }
        if (changed) {
            for (SteerableUnit u : activeSquads) {
                RetreatTask task = tasks.next().get(u);
                // An existing task is reused and cancelled with the new squad list instead of
                // being replaced.
                if (task == null) task = new RetreatTask(new ArrayView<>(activeSquads.current()), u);
                else task.cancel(new ArrayView<>(activeSquads.current()));
                tasks.current().put(u, task);
            }
        } else {
            tasks.current().putAll(tasks.next());
        }
        if (context != null) {
            var squadNode = context;
            for (var u : activeSquads)
                squadNode.addChild(u.toString());
        }
        for (RetreatTask r : tasks.current().values()) {
            switch (r.getStatus()) {
                case RUNNING -> r.run();
                // Tasks that are not running are attached to this task and started. They run only
                // if their guard passes and otherwise fail at once.
                default -> {
                    r.setControl(this);
                    r.start();
                    if (r.checkGuard(this))
                        r.run();
                    else r.fail();
                }
            }
        }
        return Status.RUNNING;
    }

    @Override
    protected final Task<Blackboard> copyTo(Task<Blackboard> task) {
        // Returns the target unchanged; this task keeps no fields to copy.
        return task;
    }

    private final DoubleBufferObjectMap<SteerableUnit, RetreatTask> tasks = new DoubleBufferObjectMap<>();
    private final DoubleBufferArray<SteerableUnit> activeSquads = new DoubleBufferArray<>();

    @Override
    public final double getWeight() {
        // The lowest possible weight for any DescendingWeighted ordering.
        return Double.NEGATIVE_INFINITY;
    }
}
