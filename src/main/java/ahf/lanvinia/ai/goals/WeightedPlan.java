/*
 * Pairs a behaviour task with a target and a weight, so plans can be ordered through
 * DescendingWeighted. Two plans are equal when they have the same runtime class and equal, or both
 * null, targets, whatever their task or weight. isFinished turns true once the task has left FRESH
 * and RUNNING.
 */
package ahf.lanvinia.ai.goals;

import app.gdx.ui.NumericLabel;

import ahf.gdx.sorting.DescendingWeighted;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.Task.Status;

public strictfp class WeightedPlan<E, T> implements DescendingWeighted {
	protected Task<E> task;
	protected T       target;
	protected double  weight;

	public WeightedPlan() {

	}

	public WeightedPlan(final Task<E> task, final double weight, final T target) {
		this.task = task;
		this.target = target;
		this.weight = weight;
	}

	public final T getTarget() {
		return target;
	}

	public final Task<E> getTask() {
		return task;
	}

	@Override
	public final double getWeight() {
		return weight;
	}

	public final double getWeight2() {
		return weight;
	}

	/**
	 * Overwrites the weight, which changes the plan's position the next time its array is sorted.
	 */
	public final void resetWeight(final double negVal) {
		this.weight = negVal;
	}

	public boolean isApplicable(final E blackboard) {
		return true;
	}

	public final boolean isFinished() {
		return ((task.getStatus() != Status.FRESH) && (task.getStatus() != Status.RUNNING));
	}

	public void execute(final E blackboard) {

	}

	@Override
	public boolean equals(final Object o) {
		// The argument must be non-null, because getClass is called on it before any other check.
		if (!this.getClass().equals(o.getClass())) return false;
		final WeightedPlan<?, ?> other = (WeightedPlan<?, ?>) o;
		return (target == null && other.target == null) || (target != null && target.equals(other.target)) ? true : false;

	}

	@Override
	public String toString() {
		// Renders the formatted weight in parentheses followed by the target, or "no target" when
		// the target is null.
		return "(" + NumericLabel.formatNumber(weight) + ") - " + (target != null ? target.toString() : "no target");
	}
}
