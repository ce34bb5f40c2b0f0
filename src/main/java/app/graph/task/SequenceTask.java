package app.graph.task;

import com.badlogic.gdx.ai.btree.BranchTask;
import com.badlogic.gdx.ai.btree.Task;

/**
 * Runs all of its children on every step and always stays running; the results
 * of the children are ignored.
 * 
 */
public strictfp class SequenceTask<E> extends BranchTask<E> {
    @Override
    public void run() {
        for (Task<E> task : children) {

            // A child that is not running is restarted every step, even after success or failure.
            switch (task.getStatus()) {
            case RUNNING:
                task.run();
                break;
            default:
                task.setControl(this);
                task.start();

                // A child whose guard fails is failed and not run this step.
                if (!task.checkGuard(this)) {
                    task.fail();

                    break;
                }

                task.run();
            }
        }

        // Always reports running, whatever the children returned.
        running();
    }

    /**
     * Empty callbacks keep child results from ending this task.
     */
    @Override
    public void childSuccess(Task<E> task) {
    }

    @Override
    public void childFail(Task<E> task) {
    }

    @Override
    public void childRunning(Task<E> task, Task<E> reporter) {
    }
}
