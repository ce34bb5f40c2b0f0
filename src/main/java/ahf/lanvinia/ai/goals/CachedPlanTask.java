package ahf.lanvinia.ai.goals;

import ahf.gdx.collect.ArrayView;
import ahf.gdx.lazy.ring.DoubleBufferArray;
import ahf.gdx.lazy.ring.DoubleBufferObjectMap;

import com.badlogic.gdx.utils.Array;

import java.util.List;

/**
 * Keeps the winning plan for each target across two runs, so an unfinished plan survives
 * re-evaluation with its task state intact.
 */
public abstract class CachedPlanTask<P extends WeightedPlan<E, T>, E, T> extends PlanningTask<P, E, T> {

	// Buffer for the plans fetched during each run.
	private DoubleBufferArray<P>                              plans = new DoubleBufferArray<>();

	// Buffer for the planning result from the last two runs.
	protected final DoubleBufferObjectMap<T, P>               cache = new DoubleBufferObjectMap<>();

	@Override
	protected final List<P> getPlans() {
		return new ArrayView<>(plans.current());
	}

	@Override
	public final void evaluate(final E blackboard) {
		// clear cache of plans fetched during the last-last run.
		cache.next().clear(16);
		plans.clearAll(16);

		// fill empty plans array
		final Array<P> array = plans.next();
		fillPlans(array, blackboard);

		// evaluate the plans in order and execute the first applicable one for each target.
		array.sort();
		for (final P plan : array) {
			// check if target is not taken yet and plan is applicable.
			// then keep the current plan if it is unfinished and equal, else take the new one.
			if (!cache.next().containsKey(plan.getTarget())) {
				// An inapplicable plan claims nothing, so a later plan may still take its target.
				if (plan.isApplicable(blackboard)) {
					final P current = cache.current().get(plan.getTarget());
					// Reuse the cached plan only while it is unfinished and equal (same class and
					// target), so its running task is not restarted.
					final P winner = current != null && !current.isFinished() && current.equals(plan) ? current : plan;
					// store plan for next run.
					cache.next().put(winner.getTarget(), winner);
					// add plan for current run.
					plans.add(winner);
					winner.execute(blackboard);
				}
			}
		}
		// return back-buffer as front-buffer.
		cache.advance();
	}

	protected abstract void fillPlans(Array<P> array, E blackboard);

}
