/*
 * Builds the alliance root as a plan group whose children are, in order, the recruitment,
 * development, alliance proposal and funding planners.
 */
package ahf.lanvinia.ai.develop;

import app.lanvinia.GeometryUtils;
import ahf.lanvinia.ai.Ideology;
import ahf.lanvinia.ai.goals.PlanGroupTask;

public final strictfp class AllianceRootTask extends PlanGroupTask<GeometryUtils> {

	public AllianceRootTask(final Ideology ideology) {
		addChild(new RecruitmentPlanner());
		addChild(new DevelopTask());
		addChild(new AllianceProposalTask());
		addChild(new FundingTask());
	}
}
