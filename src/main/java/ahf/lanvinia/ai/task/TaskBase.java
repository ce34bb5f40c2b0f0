/*
 * Base for tasks that run a chain of subtasks. createTask supplies a subtask and run drives it.
 * When a subtask finishes, the chain moves to that subtask's parent, or to a fresh createTask when
 * it has none. A null or NO_OP from createTask ends this task by returning to its own parent.
 * Lifecycle calls, steering behaviour, location and type go to the current subtask when there is
 * one.
 */
package ahf.lanvinia.ai.task;

import app.graph.steer.SteeringSource;
import app.lanvinia.GameApp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;

public abstract class TaskBase extends UnitTask {

    /**
     * Null before the first step and whenever a subclass or state clears it, which forces
     * createTask on the next pass.
     */
    protected UnitTask currentTask;
    private int loopCount;
    private int lastEvaluation;

    public TaskBase() {
        this(NO_OP);
    }

    public TaskBase(final UnitTask parent) {
        super(parent);
    }

    @Override
    public void run() {
        this.runLoop();
    }

    private void runLoop() {
        while (true) {

            // the counter is reset on each new turn; more than ten passes within one turn abort the task
            final int evaluation = GameApp.engine.getTurn();
            if (evaluation != this.lastEvaluation) {
                this.loopCount = 0;
            }
            this.lastEvaluation = evaluation;

            // loopCount persists across run calls within a turn; with the post-increment, the
            // twelfth pass in one turn aborts.
            if (this.loopCount++ > 10) {
                Gdx.app.error("LOOP TASK", "Infinite loop detected:\n" + Arrays.toString(Thread.currentThread().getStackTrace()));
                this.returnToParent();
                return;
            }

            if (this.currentTask == null) {
                this.currentTask = this.createTask();
                if (this.currentTask == null || this.currentTask == NO_OP) {
                    this.returnToParent();
                    return;
                }
                // The owner is passed down before the first run, so a subtask can set itself up;
                // AttackTask picks its tile here.
                this.currentTask.setOwnerUnit(this.owner);
            }

            while (this.currentTask.isDone()) {
                this.currentTask.onStart();
                final UnitTask oldParent = this.currentTask;
                this.currentTask = this.currentTask.getParent();
                // A parent equal to the finished task itself would run it again, so it is treated
                // like having no parent.
                if (this.currentTask == null || this.currentTask == NO_OP || this.currentTask == oldParent) {
                    this.currentTask = this.createTask();
                    // The same rule applies to the created task, so a createTask that hands back
                    // the finished instance ends this task.
                    if (this.currentTask == null || this.currentTask == NO_OP || this.currentTask == oldParent) {
                        this.returnToParent();
                        return;
                    }
                }
                this.currentTask.setOwnerUnit(this.owner);
            }

            this.currentTask.run();
            // A subtask that finishes during run makes the loop go round and move on within the
            // same call; otherwise the next step waits for the next run.
            if (this.currentTask.isDone()) {
                continue;
            } else {
                break;
            }
        }
    }

    public abstract UnitTask createTask();

    public final UnitTask getCurrentTask() {
        return this.currentTask;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.currentTask != null) {
            this.currentTask.onStart();
        }
    }

    @Override
    public final void onUpdate() {
        if (this.currentTask != null) {
            this.currentTask.onUpdate();
        }
    }

    @Override
    public final void onStop() {
        if (this.currentTask != null) {
            this.currentTask.onStop();
        }
    }

    @Override
    public final SteeringBehavior<Vector2> createBehavior() {
        // A missing or finished subtask yields SteeringSource.NONE rather than null.
        if (this.currentTask == null || this.currentTask.isDone()) {
            return SteeringSource.NONE;
        }

        return this.currentTask.createBehavior();
    }

    @Override
    public final Location<Vector2> getLocation() {
        if (this.currentTask == null) {
            return null;
        }

        return this.currentTask.getLocation();
    }

    @Override
    public TaskType getType() {
        // A subtask reporting NONE falls through to this task's own type.
        if (this.currentTask != null) {
            final TaskType type = this.currentTask.getType();
            if (type != TaskType.NONE) {
                return type;
            }
        }

        return super.getType();
    }

}
