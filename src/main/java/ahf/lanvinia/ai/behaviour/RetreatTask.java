package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.pathing.SmoothPath;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.ai.task.GoToTask;
import ahf.lanvinia.ai.task.GotoTask;
import ahf.lanvinia.ai.task.GuardTask;
import ahf.lanvinia.ai.task.LocationTask;
import ahf.lanvinia.ai.task.ProtectTask;
import ahf.lanvinia.ai.task.ReturnHomeTask;
import ahf.lanvinia.ai.task.SteerablePoint;
import ahf.lanvinia.ai.task.TaskType;
import ahf.lanvinia.ai.task.UnitTask;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;

import java.util.Collection;

import static ahf.lanvinia.ai.Personality.COWARDICE;
import static ahf.lanvinia.ai.task.UnitTask.NO_OP;
import static com.badlogic.gdx.ai.btree.Task.Status.RUNNING;

/**
 * Unit retreat behaviour. Away from its owner's center the unit retreats together with the given units (using the task GuardTask).
 */
public final strictfp class RetreatTask extends LeafTask<Blackboard>
{
    public RetreatTask(Collection<SteerableUnit> units, SteerableUnit unit)
    {
        this.units = units;
        this.unit = unit;
    }
    
    /**
     * Sets the status directly. A later start() retreats with the new group.
     */
    public void cancel(Collection<SteerableUnit> units)
    {
        this.units = units;
        status = Task.Status.CANCELLED;
    }
    
    @Override public void start()
    {
        // Close to the owner's center the units go straight there; further away they retreat as a group.
        var t = !(unit.getPosition().dst2(unit.getCountry().getCenter()) > 1) ? new ProtectTask(units, new GotoTask<>(new SteerablePoint(null, unit.getCountry().getCenter())), 0.2F + COWARDICE.scaleFor(unit.getCountry(), 0.3f))
            : new GuardTask(units, () ->
            {
                // Keep following the last retreat path while the unit is still close to its end.
                if (lastPath == null || unit.getPosition().dst2(lastPath.endPoint) > 3) { var r = new ReturnHomeTask(); activeTask = r; var current = r.getCurrentTask(); lastPath = current instanceof LocationTask ? ((LocationTask)current).getRoute() : null; }
                else activeTask = new GoToTask(lastPath);

                // Every supplied task is tagged as a retreat, not only the first one.
                activeTask.setType(TaskType.RETREAT);
                return activeTask;
            }, 0.2F+COWARDICE.scaleFor(unit.getCountry(), 0.3f));
        
        // Also tags the outer task, in both branches.
        t.setType(TaskType.RETREAT);
        unit.setPendingBehavior(t);
    }
    
    @Override public void end() { unit.setPendingBehavior(NO_OP); }
    /**
     * Never ends by itself; only cancel() or the parent stops it.
     */
    @Override public Status execute() { return RUNNING; }
    @Override public String toString() { return unit+"->RETREAT"; }
    @Override protected Task<Blackboard> copyTo(Task<Blackboard> task) { return task; }

    private SmoothPath lastPath;
    private UnitTask activeTask;
    private Collection<SteerableUnit> units;
    private final SteerableUnit unit;
}
