/*
 * Behavior-tree leaf whose execute returns whatever status the Supplier gives on each call, so the
 * caller decides between success, failure and running. copyTo returns the target task as given.
 */
package app.graph.task;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;

import java.util.function.Supplier;

public final strictfp class SupplierLeafTask<E> extends LeafTask<E> {
    public SupplierLeafTask(Supplier<Status> supplier) {
        this.statusSupplier = supplier;
    }

    @Override
    public final Status execute() {
        return statusSupplier.get();
    }

    private Supplier<Status> statusSupplier;

    @Override
    protected final Task<E> copyTo(Task<E> task) {
        return task;
    }
}
