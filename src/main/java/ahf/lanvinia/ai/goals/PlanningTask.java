package ahf.lanvinia.ai.goals;

import ahf.gdx.core.TextNode;
import ahf.gdx.core.Visitor;
import ahf.gdx.sorting.DescendingWeighted;

import com.badlogic.gdx.ai.btree.Task;

import java.util.List;

/**
 * <p>
 * A task that runs the tasks of its {@link WeightedPlan}s in order and adds each plan to the debug context.
 * 
 * <p>
 * The actual action is inside the plan, held as a {@link Task}.
 */
public abstract class PlanningTask<P extends WeightedPlan<E, T>, E, T> extends Task<E> implements DescendingWeighted, Visitor {

	/** The weight of the way of performing the task */
	private double       weight;

	/** The context in which to show the evaluated plans */
	protected TextNode   context;

	/** The same context, under the names the planning tasks read it by. */
	protected TextNode   debug, debugNode;

	public PlanningTask() {

	}

	@Override
	public final void visit(final TextNode context) {
		this.context = context;
		this.debug = this.debugNode = context;
	}

	/** Set the weight for this planning task to be used as heuristic */
	public void setWeight(final double weight) {
		this.weight = weight;
	}

	@Override
	public final double getWeight() {
		return weight;
	}

	/**
	 * Fails when there are no plans. Otherwise it steps every plan's task and reports running,
	 * even when every task has already ended.
	 */
	@Override
	public void run() {
		final List<P> plans = getPlans();

		if (plans.isEmpty()) {
			fail();
		} else {
			final TextNode node = context == null ? null : context.addChild("#Plans#");

			for (final P plan : plans) {
				final Task<E> task = plan.getTask();

				// A RUNNING task continues and an ended task is left alone. Any other status, such
				// as FRESH, is attached to this task and started, then run only if its guard
				// passes.
				switch (task.getStatus()) {
					case RUNNING:
						task.run();
						break;
					case FAILED:
					case SUCCEEDED:
						break;
					default:
						task.setControl(this);
						task.start();
						if (task.checkGuard(this)) {
							task.run();
						} else {
							task.fail();
						}
						break;
				}

				if (node != null) {
					node.addChild(plan.toString());
				}

				// Subclasses may stop at a given status. Later plans are then neither run nor
				// listed in the debug node.
				if (shouldStop(task.getStatus())) {
					break;
				}
			}
			running();
		}
	}

	protected abstract List<P> getPlans();

	public abstract void evaluate(E blackboard);

	@SuppressWarnings("unused")
	protected boolean shouldStop(final Status status) {
		return false;
	}

	@Override
	protected int addChildToTask(final Task<E> child) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChildCount() {
		return getPlans().size();
	}

	@Override
	public Task<E> getChild(final int idx) {
		return getPlans().get(idx).getTask();
	}

	@Override
	protected Task<E> copyTo(final Task<E> task) {
		// Returns the given task unchanged; nothing is copied.
		return task;
	}

	/**
	 * Child callbacks are ignored because run() reads each task's status directly.
	 */
	@Override
	public void childSuccess(final Task<E> task) {

	}

	@Override
	public void childFail(final Task<E> task) {

	}

	@Override
	public void childRunning(final Task<E> task, final Task<E> reporter) {

	}

}
