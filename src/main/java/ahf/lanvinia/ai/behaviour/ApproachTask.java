/*
 * Leaf task that gives one unit a pending guard behaviour, built by its squad, for as long as the
 * squad's target stays active. Whenever the guard asks for a task, the unit attacks the target if
 * the target is active, has a non-empty layer selection and is not allied with the unit's country;
 * otherwise the unit returns home.
 */
package ahf.lanvinia.ai.behaviour;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.ai.task.AttackEnemyTask;
import ahf.lanvinia.ai.task.ReturnHomeTask;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;

import static ahf.lanvinia.ai.task.UnitTask.NO_OP;
import static com.badlogic.gdx.ai.btree.Task.Status.*;

public final strictfp class ApproachTask extends LeafTask<Blackboard>
{
    public ApproachTask(Squad<Country> plan, SteerableUnit s)
    {
        this.plan = plan;
        this.unit = s;
    }

    @Override public void start()
    {
        unit.setPendingBehavior(plan.createTask(() ->
        {
            if (plan.getTarget().isActive() && !plan.getTarget().getLayers().getSelected().isEmpty() && !unit.getCountry().isAllied(plan.getTarget()))
                return new AttackEnemyTask(plan.getTarget());
            else return new ReturnHomeTask();
        }));
    }

    @Override public void end() { unit.setPendingBehavior(NO_OP); }

    @Override public Status execute()
    {
        // The target is checked before the unit, so an inactive target reports success even when
        // the unit is gone too.
        if (!plan.getTarget().isActive()) return SUCCEEDED;
        if (!unit.isActive()) return FAILED;

        return RUNNING;
    }

    @Override protected Task<Blackboard> copyTo(Task<Blackboard> task) { return task; }
    
    private final Squad<Country> plan;
    private final SteerableUnit unit;
}
