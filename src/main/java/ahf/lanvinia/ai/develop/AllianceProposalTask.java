/*
 * Decides whether the blackboard's country looks for allies at all and, if it does, builds one
 * weighted plan per eligible partner, each of which proposes an alliance treaty. A goal
 * WeightBuilder scores the country's personality and metrics, and the result is scaled by the
 * alliance bias setting. That scaled score must pass the tracker's GREATER test before any partner
 * is examined. A factor WeightBuilder then scores each partner. SortedPlanTask sorts the plans,
 * and shouldStop ends a run at the first treaty that succeeds.
 */
package ahf.lanvinia.ai.develop;

import static ahf.lanvinia.diplomacy.ActionKind.ALLIANCE_TREATY;
import static ahf.gdx.math.op.BasicOperator.MUL;
import static ahf.gdx.math.pred.Comparison.GREATER;

import app.lanvinia.GameApp;
import app.lanvinia.GeometryUtils;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.ai.goals.SortedPlanTask;
import ahf.lanvinia.ai.goals.WeightedPlan;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;

import app.graph.task.SupplierLeafTask;

import ahf.gdx.core.Flag;
import ahf.gdx.core.TextNode;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

public final class AllianceProposalTask extends SortedPlanTask<WeightedPlan<GeometryUtils, Country>, GeometryUtils, Country> {

	/**
	 * Both builders persist across calls, so each fill first resets their default weights before
	 * scoring.
	 */
	private final WeightBuilder<AllianceFactor> factorWeights = new WeightBuilder<>(AllianceFactor.class).withOperator(MUL);
	private final WeightBuilder<AllianceGoal>   goalWeights   = new WeightBuilder<>(AllianceGoal.class).withOperator(MUL);

	@Override
	protected final strictfp boolean shouldStop(final Status status) {
		// Returning true on success makes PlanningTask.run break out of its loop, so
		// lower-weighted proposals are not tried in that run.
		return status == Status.SUCCEEDED ? true : false;
	}

	@Override
	protected final void fillPlans(final Array<WeightedPlan<GeometryUtils, Country>> array, final GeometryUtils blackboard) {
		// With the bias setting near zero, no plans are added and the list stays empty.
		if (!GameSetting.AI_ALLIANCES_BIAS.isNearZero()) {

			final Country c1 = blackboard.context;
			// Population serves as income. The threshold below is max(circleOut(researchRatio) *
			// 10M, 1M) * gdpRatio, so a research ratio of 0 needs 1M and a ratio of 1 needs 10M,
			// before the GDP ratio is applied.
			final double income = c1.getEconomy().getPopulation();

			// Only for available countries with enough income
			if (c1.getAi().isExpired() && !(income < Math.max(Interpolation.circleOut.apply((float) c1.getEconomy().getResearchRatio()) * 10_000_000.0, 1_000_000.0) * GameApp.rankings.getGdpRatio())) {

				// Reset goals to their default weights
				final CountryMetrics metrics = c1.getMetrics();
				final float diplomacyPosition = metrics.rivalRatio.getValue();
				final float proximity = metrics.proximity.getValue();
				// The listener is null here, so setting the defaults adds nothing to the debug
				// tree.
				goalWeights.addListener(null).addFilter(c1) //
						.setWeight(AllianceGoal.DIPLOMATIC_BALANCE, 1) //
						.setWeight(AllianceGoal.JEOPARDY, 1) //
						.setWeight(AllianceGoal.PUBLIC_RELATIONS, 1.5) //
						.setWeight(AllianceGoal.COWARDICE, 2) //
						.setWeight(AllianceGoal.THRIFTY, 0.5) //
						.setWeight(AllianceGoal.DIPLOMATIC_POSITION, 0.8f) //
						.withComparison(GREATER);

				// Read goals with country
				final double alliance = goalWeights.addListener(context) //
						.setWeight(AllianceGoal.THRIFTY, Personality.THRIFTY.scoreFor(c1)) //
						.setWeight(AllianceGoal.PUBLIC_RELATIONS, Personality.PUBLIC_RELATIONS.scoreFor(c1)) //
						.setWeight(AllianceGoal.COWARDICE, Personality.COWARDICE.scoreFor(c1)) //
						.setWeight(AllianceGoal.DIPLOMATIC_BALANCE, metrics.getRivalRatio()) //
						.setWeight(AllianceGoal.JEOPARDY, proximity) //
						.setWeight(AllianceGoal.DIPLOMATIC_POSITION, diplomacyPosition) //
						.tracker.evaluate();

				// Scale with the alliance bias setting
				double Z = alliance;
				// For example, Z = 4 with bias 2 gives 8, while bias 0.5 gives pow(4, 0.5) = 2.
				if (!GameSetting.isEditable()) {
					final float bias = GameSetting.AI_ALLIANCES_BIAS.getValue();
					Z = bias >= 1 //
							? Z * bias //
							: FastMath.pow(Z, bias);
				}

				// Check the goals against the threshold
				if (goalWeights.tracker.getPredicate().test(Z, goalWeights.tracker.getValue())) {

					// Factor defaults are reset once per qualifying country, before the partner
					// loop overwrites them per candidate.
					factorWeights.addFilter(c1) //
							.setWeight(AllianceFactor.WEALTH, 1) //
							.setWeight(AllianceFactor.MILITARY_POWER, 1) //
							.setWeight(AllianceFactor.DIPLOMATIC_POWER, 1) //
							.withComparison(GREATER);

					for (final Country c2 : GameApp.mapView.getCountries()) {
						// Candidates must be active, not already allied, open by ideology, not
						// player-controlled and not the country itself.
						if (c2.isActive() && !c2.isAllied(c1) && c2.getIdeology().isOpen()) {
							// Skip player-controlled countries
							if (!c2.isPlayerOrControlled()) {
								// Skip itself
								if (c2 != c1) {

									// The treaty weight is negated to get a cost, and partners
									// costing more than the income are skipped.
									final double cost = -ALLIANCE_TREATY.weightFor(c1, c2);
									if (cost > income) {
										continue;
									}
									// For income 5M and cost 1M, value is 5; the partner's weight
									// is divided by it, so cheaper treaties rank higher.
									final double value = income / cost;

									final CountryMetrics c2metrics = c2.getMetrics();
									final double military = c2metrics.getDominanceAgainst(c1);
									final double diplomatic = c2metrics.getRivalRatioAgainst(c1);
									// The weight is also divided by this heuristic distance, so
									// nearer partners score higher.
									final float distance = c1.getAi().getBlackboard().heuristicValue(c2);

									final TextNode context = this.context == null ? null : this.context.addChild(c2.getDisplayName());
									if (context != null) {
										context.addChild("Cost: " + cost);
									}

									// WEALTH uses 1 + research ratio, so a ratio of 0.5
									// contributes 1.5 instead of zeroing the product.
									final double weight = factorWeights.addListener(context) //
											.setWeight(AllianceFactor.WEALTH, 1 + c2.getEconomy().getResearchRatio()) //
											.setWeight(AllianceFactor.MILITARY_POWER, military) //
											.setWeight(AllianceFactor.DIPLOMATIC_POWER, diplomatic) //
											.tracker.evaluate() / value / distance;

									// The treaty is only resolved when PlanningTask.run executes
									// this leaf, not while plans are being filled.
									array.add(new WeightedPlan<>(new SupplierLeafTask<>(() -> {
										final Flag flag = ALLIANCE_TREATY.resolveWithDelta(c1, c2);
										if (flag.isFlag()) {
											if (context != null) {
												context.addChild("SUCCEEDED");
											}
											return Status.SUCCEEDED;
										} else {
											if (context != null) {
												context.addChild("FAILED: " + flag.asString());
											}
											return Status.FAILED;
										}
									}), weight, c2));
								}
							}
						}
					}
				}
			}
		}
	}
}
