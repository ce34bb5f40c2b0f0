/*
 * Sequence task whose evaluate hands the blackboard to each PlanningTask child, in child order, so
 * each one rebuilds its plans; other children are skipped.
 */
package ahf.lanvinia.ai.goals;

import app.graph.task.SequenceTask;

import ahf.gdx.core.Visitor;

import com.badlogic.gdx.ai.btree.Task;

public strictfp class PlanGroupTask<E> extends SequenceTask<E> implements Visitor {

	public void evaluate(final E blackboard) {
		for (final Task<E> child : children) {
			if (child instanceof PlanningTask<?, ?, ?>) {
				final PlanningTask<?, E, ?> task = (PlanningTask<?, E, ?>) child;
				task.evaluate(blackboard);
			}
		}
	}
}
