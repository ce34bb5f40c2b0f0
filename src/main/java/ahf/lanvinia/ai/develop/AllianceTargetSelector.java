/*
 * Chooses which area of effect a country should act on, and against whom. A non-peaceful country
 * first keeps pressing its current target nation through the first worthwhile military AOE.
 * Otherwise every stocked AOE at level 1 or higher is scored: military ones pick the best rival
 * through a goal WeightBuilder, while economic and social ones target the country itself. The best
 * worthwhile evaluator is returned, or null if there is none. isAoeBlocked separately reports
 * whether such AOEs exist and all of them are affordable.
 */
package ahf.lanvinia.ai.develop;

import static ahf.lanvinia.ai.Ideology.PEACEFUL;
import static ahf.lanvinia.ai.behaviour.AllyDefenseBase.allyProximityWeight;
import static ahf.lanvinia.ai.develop.TargetingWeight.AGGRESSIVENESS;
import static ahf.lanvinia.ai.develop.TargetingWeight.COWARDICE;
import static ahf.lanvinia.ai.develop.TargetingWeight.DIPLOMACY;
import static ahf.lanvinia.ai.develop.TargetingWeight.DIPLOMACY_OVERLAP;
import static ahf.lanvinia.ai.develop.TargetingWeight.DIPLOMATIC_BALANCE;
import static ahf.lanvinia.ai.develop.TargetingWeight.DIPLOMATIC_OVERWHELM;
import static ahf.lanvinia.ai.develop.TargetingWeight.DISTANCE;
import static ahf.lanvinia.ai.develop.TargetingWeight.INVADERS;
import static ahf.lanvinia.ai.develop.TargetingWeight.MILITARY_OVERWHELM;
import static ahf.lanvinia.ai.develop.TargetingWeight.PUBLIC_RELATIONS;
import static ahf.lanvinia.ai.develop.TargetingWeight.WEALTH;
import static ahf.lanvinia.map.AreaOfEffect.forCategory;
import static ahf.lanvinia.tech.Branch.ECONOMIC;
import static ahf.lanvinia.tech.Branch.MILITARY;
import static ahf.lanvinia.tech.Branch.SOCIAL;
import static ahf.gdx.math.op.BasicOperator.MUL;
import static ahf.gdx.math.pred.Comparison.GREATER;

import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.ai.behaviour.Blackboard;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.ProbePoints;

import ahf.gdx.core.TextNode;

public final strictfp class AllianceTargetSelector {

	/**
	 * Reused for every rival to measure the minimum distance between country centers.
	 */
	private final ProbePoints              probe      = new ProbePoints();
	/**
	 * The weights persist across calls, so each selectTarget resets them to defaults before
	 * scoring.
	 */
	private WeightBuilder<TargetingWeight> goalScores = new WeightBuilder<>(TargetingWeight.class).withOperator(MUL);

	public final ProvinceTargetEvaluator selectTarget(final Country c1, final TextNode context) {
		final Blackboard blackboard = c1.getAi().getBlackboard();

		// Evaluate the current target nation
		final Country current = blackboard.currentNation;
		if (c1.getIdeology() != PEACEFUL && current != null && !current.isSameAs(Country.unitedNations)) {
			// A current target whose cached diplomacy value falls below 0.01 is dropped, and the
			// full search below runs instead.
			if (current.getDiplomacy().getCachedValue() < 0.01f) {
				blackboard.currentNation = null;
			} else {
				// Find AOE worthwhile to allocate
				for (final AreaOfEffect aoe : forCategory(c1.getCulture())) {
					if (!aoe.hasEnoughStock(c1)) {
						continue;
					}
					if (aoe.getResearchArea() == MILITARY) {
						final AggressiveTargetEvaluator evaluator = new AggressiveTargetEvaluator(aoe, c1, current);
						evaluator.resetWeight(Double.POSITIVE_INFINITY);
						if (evaluator.isWorthwhile()) {
							// The first worthwhile military AOE against the current target wins at
							// once, without scoring any other AOE.
							return evaluator;
						}
					}
				}
			}
		}

		// Try every AOE and keep the best worthwhile target.
		goalScores.addListener(null).addFilter(c1) //
				.setWeight(MILITARY_OVERWHELM, 1) //
				.setWeight(DIPLOMATIC_OVERWHELM, 1) //
				.setWeight(DIPLOMATIC_BALANCE, 1) //
				.setWeight(WEALTH, 1) //
				.setWeight(AGGRESSIVENESS, 4) //
				.setWeight(COWARDICE, 2) //
				.setWeight(PUBLIC_RELATIONS, 0.25) //
				.setWeight(DIPLOMACY, 1) //
				.setWeight(DIPLOMACY_OVERLAP, 1) //
				.setWeight(DISTANCE, 1.5) //
				.setWeight(INVADERS, 1) //
				.withComparison(GREATER);

		// Because overall starts at 0, only evaluators scoring above zero can be selected; if none
		// do, null is returned.
		double overall = 0;
		ProvinceTargetEvaluator selected = null;
		for (final AreaOfEffect aoe : forCategory(c1.getCulture())) {
			if (!aoe.hasEnoughStock(c1)) {
				continue;
			}
			if (!(aoe.levelFor(c1) < 1)) {
				ProvinceTargetEvaluator evaluator = null;
				if (aoe.getResearchArea() == MILITARY) {
					final AreaOfEffect aoeHolder = aoe;

					// Peaceful countries never receive military targets.
					if (c1.getIdeology() == PEACEFUL) {
						continue;
					}
					final TextNode node = context == null ? null : context.addChild(aoe.toString());
					final CountryMetrics myMetrics = c1.getMetrics();

					Country closest = null;

					final TextNode node2 = context == null ? null : node.addChild("#Search#");
					// Personality weights are set once per military AOE; the rival-dependent
					// weights are overwritten for each rival below.
					goalScores.addListener(node2) //
							.setWeight(AGGRESSIVENESS, Personality.AGGRESIVENESS.scoreFor(c1)) //
							.setWeight(COWARDICE, Personality.COWARDICE.scoreFor(c1)) //
							.setWeight(PUBLIC_RELATIONS, Personality.PUBLIC_RELATIONS.scoreFor(c1)) //
					;
					// Starting at negative infinity lets any rival that passes the predicate
					// become the first choice.
					double bestS = Double.NEGATIVE_INFINITY;

					for (final Country c2 : c1.getRivals()) {
						if (c2.isSameAs(c1) || !c2.isActive()) {
							continue;
						}

						final CountryMetrics herMetrics = c2.getMetrics();

						// Evaluate temperature
						final double temperature = herMetrics.deterrence.getValue() * (1 - herMetrics.getThreatFrom(c1));

						// Evaluate her military strength
						final double overwhelm_power = myMetrics.getDominanceAgainst(c2);
						// INVADERS is weighted invaders + 1, so zero invaders gives a factor of 1
						// rather than a zero in the multiplied score.
						final int invaders = c2.getConquestState().getCount();

						final TextNode node3 = node2 == null ? null : node2.addChild(c2.getDisplayName());
						// The product is scaled by temperature = deterrence * (1 - threat from
						// c1), so a threat of 1 forces S to 0. WEALTH maps a research ratio of 0.5
						// to 5.5.
						final double S = //
								goalScores.addListener(node3) //
										.setWeight(MILITARY_OVERWHELM, overwhelm_power) //
										.setWeight(DIPLOMATIC_OVERWHELM, myMetrics.getRivalRatioAgainst(c2)) //
										.setWeight(DIPLOMATIC_BALANCE, c2.getMetrics().getRivalRatio()) //
										.setWeight(WEALTH, 1 + c2.getEconomy().getResearchRatio() * 9) //
										.setWeight(DIPLOMACY, 1 + (c1.isHostile(c2) ? 0 : myMetrics.getThreatFrom(c2)) * 9) //
										.setWeight(DIPLOMACY_OVERLAP, 1 + myMetrics.getControlShareAgainst(c2) * 9) //
										.setWeight(INVADERS, invaders + 1) //
										.setWeight(DISTANCE, allyProximityWeight(
												// Measure the distance between the centers
												probe.setCenter(c1.getCenter()).minDistanceTo(c2.getCenter()))) //
										.tracker.evaluate() * temperature //
						;
						if (goalScores.tracker.getPredicate().test(S, goalScores.tracker.getValue())) {
							// Because the comparison is strict, ties keep the rival seen first.
							if (S > bestS) {
								bestS = S;
								closest = c2;
							}
						}
					}

					if (closest != null) {
						evaluator = new AggressiveTargetEvaluator(aoeHolder, c1, closest);
						if (node != null) {
							node.addChild(evaluator.toString());
						}
					}
				} else if (aoe.getResearchArea() == ECONOMIC) {
					// Economic and social evaluators target the country itself rather than a
					// rival.
					evaluator = new EconomicTargetEvaluator(aoe, c1, c1);
					if (context != null) {
						context.addChild(evaluator.toString());
					}
				} else if (aoe.getResearchArea() == SOCIAL) {
					evaluator = new SocialTargetEvaluator(aoe, c1, c1);
					if (context != null) {
						context.addChild(evaluator.toString());
					}
				}

				if (evaluator != null && evaluator.isWorthwhile()) {
					// With a strict comparison, an AOE scoring equal to the current best does not
					// replace the AOE found earlier.
					if (evaluator.getScore() > overall) {
						overall = evaluator.getScore();
						selected = evaluator;
					}
				}
			}
		}
		return selected;
	}

	/**
	 * Returns false when the AOE setting is near zero. It returns true only when at least one
	 * stocked AOE at level 1 or higher exists and every such AOE can be afforded at 1.
	 */
	public static boolean isAoeBlocked(final Country c1) {
		if (GameSetting.AOE_EFFECT.isNearZero()) {
			return false;
		}
		boolean hasWorthwhile = false;
		boolean canWithdraw = true;
		for (final AreaOfEffect aoe : forCategory(c1.getCulture())) {
			if (!aoe.hasEnoughStock(c1)) {
				continue;
			}

			if (aoe.levelFor(c1) < 1) {
				continue;
			}
			if (!aoe.canAfford(c1, 1)) {
				// A single unaffordable qualifying AOE makes the result false, even though
				// hasWorthwhile still becomes true.
				canWithdraw = false;
			}
			hasWorthwhile = true;
		}
		return hasWorthwhile && canWithdraw;
	}
}
