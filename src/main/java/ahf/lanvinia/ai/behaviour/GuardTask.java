/*
 * Behaviour-tree leaf that makes one unit guard its squad's target. Starting hands the unit a
 * pending defend task, each tick checks whether the guard is over, and ending sends the unit home.
 * The success checks run before the failure ones.
 */
package ahf.lanvinia.ai.behaviour;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.ai.task.DefendTargetTask;
import ahf.lanvinia.ai.task.ReturnHomeTask;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;

import static com.badlogic.gdx.ai.btree.Task.Status.*;

public final strictfp class GuardTask extends LeafTask<Blackboard>
{
    public GuardTask(Squad<ConquestTracker> source, SteerableUnit s, Country owner)
    {
        this.source = source;
        this.unit = s;
        this.owner = owner;
    }
    
    /**
     * The supplier sets guard, so guard stays null until source.createTask calls it; the defend
     * task falls back to returning home.
     */
    @Override public void start() { unit.setPendingBehavior(source.createTask(() -> guard = new DefendTargetTask(source.getTarget(), new ReturnHomeTask()))); }
    @Override public void end() { unit.setPendingBehavior(new ReturnHomeTask()); }
    
    @Override public Status execute()
    {
        // Ends with success once the defend task is done, or the target is inactive, stale or
        // allied with the owner.
        if ((guard != null && guard.isDone()) || !source.getTarget().unit.isActive() || source.getTarget().isStale() || source.getTarget().unit.getCountry().isAllied(owner)) return SUCCEEDED;
        
        // Reached only when no success check held, so an inactive unit or owner fails the task.
        return !unit.isActive() || !owner.isActive() ? FAILED : RUNNING;
    }
    
    @Override protected Task<Blackboard> copyTo(Task<Blackboard> task) { return task; }
    
    private DefendTargetTask guard;
    private final SteerableUnit unit;
    private Country owner;
    private final Squad<ConquestTracker> source;
}
