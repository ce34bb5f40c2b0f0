/*
 * Planning task whose evaluate clears one reused array, has the subclass fill it through fillPlans
 * and sorts it. run then walks the plans through a list view over that array.
 */
package ahf.lanvinia.ai.goals;

import ahf.gdx.collect.ArrayView;
import com.badlogic.gdx.utils.Array;

import java.util.List;

public abstract class SortedPlanTask<P extends WeightedPlan<E, T>, E, T> extends PlanningTask<P, E, T> {

	private Array<P> plans = new Array<>();

	@Override
	protected final List<P> getPlans() {
		return new ArrayView<>(plans);
	}

	@Override
	public final void evaluate(final E blackboard) {
		plans.clear();
		fillPlans(plans, blackboard);
		plans.sort();
	}

	protected abstract void fillPlans(Array<P> array, E blackboard);

}
