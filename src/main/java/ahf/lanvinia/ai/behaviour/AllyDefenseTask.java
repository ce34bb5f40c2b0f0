package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.conquest.Engagement;
import ahf.gdx.core.TextNode;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.math.pred.Comparison;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Creates ally squads.
 */
public final strictfp class AllyDefenseTask extends AllyDefenseBase {

	@Override
	protected final void fillPlans(final Array plans, final Object thisBoard) {
		/*
		 * This method works in 3 steps:
		 * 
		 * First, each ally is tested if they meet any criteria for defense.
		 * 
		 * Then, invader stacks are reunited in a global array to simulate battle
		 * outcomes.
		 * 
		 * Finally, a (ally, invader) pair is chosen, and defense squads are generated.
		 */
		final Blackboard datum = (Blackboard) thisBoard;
		// Leaves stanceLimits for ALLY_DEFENSE untouched when either setting is near zero or no
		// squad combinations exist.
		if (GameSetting.AI_ALLIANCES_BIAS.isNearZero() || GameSetting.AI_AGGRESSIVENESS.isNearZero()
				|| datum.getCombinations().isEmpty()) {
			return;
		}
		/*
		 * ===== Find allies under siege =====
		 */
		final Country ourSelf = datum.nation;
		// The builder multiplies, so every factor is reset to 1 first; values left from the
		// previous country or ally would otherwise leak into this product. The threshold check
		// later uses GREATER.
		allyWeights.withLog((TextNode) null).forCountry(ourSelf)
				.setWeight(AllyDefenseWeight.AGGRESSIVENESS, 1)
				.setWeight(AllyDefenseWeight.DEFENSIVENESS, 1)
				.setWeight(AllyDefenseWeight.COWARDICE, 1)
				.setWeight(AllyDefenseWeight.PUBLIC_RELATIONS, 1)

				.setWeight(AllyDefenseWeight.JEOPARDY, 1)
				.setWeight(AllyDefenseWeight.DISTANCE, 1)
				.setWeight(AllyDefenseWeight.DEFENDERS, 1)
				.setWeight(AllyDefenseWeight.DEFENDER_COMBAT, 1)
				.setWeight(AllyDefenseWeight.DEFENDER_DIPLOMATIC_POSITION, 1)

				/* Mix zone */
				.setWeight(AllyDefenseWeight.MARKET_RATE, 1)
				.setWeight(AllyDefenseWeight.ATTACKER_DIPLOMATIC_OVERWHELM, 1)
				.setWeight(AllyDefenseWeight.DEFENSE_RATIO, 1)
				.setWeight(AllyDefenseWeight.ATTACKER_DIPLOMACY_OVERLAP, 1)
				.setWeight(AllyDefenseWeight.ATTACKER_DIPLOMACY, 4).withComparison(Comparison.GREATER);

		/*
		 * The limit of the ally defense stance, from our personality and efficiency.
		 */
		final CountryMetrics countryMetrics = ourSelf.getMetrics();

		// 0.5 raised to the root of the ratio, kept in [0.26, 0.35]. A ratio of 1 gives 0.5,
		// clamped to 0.35; a ratio of 4 gives 0.25, clamped to 0.26.
		final float baseOdds = MathUtils.clamp((float) FastMath.fastPow(0.5,
				FastMath.sqrt(Evaluable.clampMultiplier(
						Personality.COWARDICE.valueFor(ourSelf) / Personality.PUBLIC_RELATIONS.valueFor(ourSelf)
								/ Evaluable.clampMultiplier(countryMetrics.efficiency.getValue())))),
				0.26F, 0.35F);
		// Written before the allies check, so the stance limit is kept even for a country with no
		// allies.
		datum.stanceLimits.put(Stance.ALLY_DEFENSE, baseOdds * countryMetrics.stability.getValue());
		/*
		 * Nothing to do without allies.
		 */
		if (ourSelf.getAllies().isEmpty()) {
			return;
		}

		/*
		 * The debug node of the search.
		 */
		final TextNode builderBase = debugNode == null ? null : debugNode.addChild("Search");
		final Array<Array<Yield>> fullSet = datum.getCombinations();
		allyWeights.withLog(builderBase)
				.setWeight(AllyDefenseWeight.AGGRESSIVENESS, Personality.AGGRESIVENESS.valueFor(ourSelf))
				.setWeight(AllyDefenseWeight.DEFENSIVENESS, Personality.DEFENSIVENESS.valueFor(ourSelf))
				.setWeight(AllyDefenseWeight.COWARDICE, Personality.COWARDICE.valueFor(ourSelf))
				.setWeight(AllyDefenseWeight.PUBLIC_RELATIONS, Personality.PUBLIC_RELATIONS.valueFor(ourSelf));

		// Personality factors are set once above and shared by every ally; only the ally and
		// invader factors change inside the loop.
		for (final Country ally : ourSelf.getAllies()) {
			final TextNode basicWeightsNode = builderBase == null ? null : builderBase.addChild(ally.getDisplayName());
			if (ally.getConquestState().getTrackers().isEmpty()) {
				continue;
			}

			candidateUnits.clear();

			ally.getConquestState().getTrackers().values().forEach(game -> {
				final SteerableUnit target = game.unit;
				// Invaders are active, non-militia units that we do not control and whose owner is
				// not friendly to us.
				if (target.isActive() && !target.getRole().isRole(ArmyRole.MILITIA)
						&& !target.getCountry().isSameAs(ourSelf) && !target.getCountry().isFriendly(ourSelf)) {
					candidateUnits.add(game);
				}
			});

			if (candidateUnits.isEmpty()) {
				continue;
			}
			if (basicWeightsNode != null) {
				final TextNode invadersNode = basicWeightsNode.addChild("Invaders");
				for (final Object cndt : candidateUnits) {
					invadersNode.addChild(cndt.toString());
				}
			}

			/*
			 * Merge the enemies.
			 */
			final UnitStack checkTarget = new UnitStack(Country.unitedNations);
			// All invaders of this ally are pooled into one stack so the ally's navy is compared
			// against their combined force.
			for (final ConquestTracker bkd : candidateUnits) {
				checkTarget.addFrom(bkd.unit.getBody());
			}

			final CountryMetrics allyMetric = ally.getMetrics();
			/* Count the ally's own units, militia does not count */
			int allyArmies = 0;
			for (final SteerableUnit u : ally.getSight().getUnits()) {
				// Militia is left out, and a unit counts if its owner is friendly to the ally or
				// the ally controls it.
				if (!u.getRole().isRole(ArmyRole.MILITIA) && (u.getCountry().isFriendly(ally) || u.getCountry().isSameAs(ally))) {
					allyArmies++;
				}
			}
			/* Here we compare the invaders with the ally's navy */
			final float combatFactor = Engagement.relativeAdvantage(checkTarget, ally.getUnitRegistry().getStack());
			/*
			 * Can the ally handle the siege itself? The threshold depends on our
			 * defensiveness.
			 */
			final float centralCandidate = -0.5f
					- Personality.DEFENSIVENESS.weightedFor(ourSelf, 0.40f);
			if (combatFactor < centralCandidate) {
				if (basicWeightsNode != null) {
					basicWeightsNode.addChild("X - Ally can handle it: " + combatFactor + " < " + centralCandidate);
				}
				continue;
			}

			// Set once per ally; the per-invader loop overwrites only the mix-zone factors.
			allyWeights.withLog(basicWeightsNode)
					/*
					 * Extra weight if under threat.
					 */
					.setWeight(AllyDefenseWeight.JEOPARDY, allyMetric.proximity.getValue())
					/*
					 * The distance between the centroids.
					 */
					.setWeight(AllyDefenseWeight.DISTANCE, proximityWeight(
							distanceMap.setCenter(ourSelf.getCenter()).minDistanceTo(ally.getCenter())))
					.setWeight(AllyDefenseWeight.DEFENDERS, allyArmies).setWeight(AllyDefenseWeight.DEFENDER_COMBAT,
							Evaluable.skewCurve(combatFactor))
					/* The ally's diplomatic position. */
					.setWeight(AllyDefenseWeight.DEFENDER_DIPLOMATIC_POSITION,
							Evaluable.skewCurve(allyMetric.rivalRatio.getValue()));

			for (final ConquestTracker game : candidateUnits) {
				final SteerableUnit enemy = game.unit;
				final Country enemyCountry = enemy.getCountry();
				final TextNode headNode = basicWeightsNode == null ? null
						: basicWeightsNode.addChild(enemy.toString());
				/* Skip invaders allied with us. */
				if (enemyCountry.isAllied(ourSelf)) {
					if (headNode != null) {
						headNode.addChild("X - Both are allies");
					}
					continue;
				}

				// result multiplies the personality, ally and invader factors set so far.
				double ourGoodWeight = allyWeights.withLog(headNode)
						/* The population ratio of the ally to the attacker */
						.setWeight(AllyDefenseWeight.MARKET_RATE,
								Evaluable.skewCurve(ally.getEconomy().getPopulation() / enemyCountry.getEconomy().getPopulation()))
						/* Our rivalry ratio against the attacker */
						.setWeight(AllyDefenseWeight.ATTACKER_DIPLOMATIC_OVERWHELM,
								Evaluable.skewCurve(countryMetrics.getRivalRatioAgainst(enemyCountry)))
						/* The ally's balance against the attacker */
						.setWeight(AllyDefenseWeight.DEFENSE_RATIO,
								Evaluable.skewCurve(allyMetric.getBalanceAgainst(enemyCountry)))
						/*
						 * Our control share against the attacker.
						 */
						.setWeight(AllyDefenseWeight.ATTACKER_DIPLOMACY_OVERLAP,
								1.0d + 9.0d * countryMetrics.getControlShareAgainst(enemyCountry))
						.setWeight(AllyDefenseWeight.ATTACKER_DIPLOMACY,
								1.0d + 9.0d * countryMetrics.getThreatFrom(enemyCountry))
						.tracker.evaluate();
				/* Apply the global AI aggressiveness setting. */
				if (!GameSetting.isEditable()) {
					final float factor = GameSetting.AI_AGGRESSIVENESS.getMultiplier();
					if (factor >= 1) {
						ourGoodWeight *= factor;
					} else {
						// Below 1 the setting acts as an exponent, pulling weights toward 1: a
						// weight of 4 with 0.5 becomes 2, and 0.25 becomes 0.5.
						ourGoodWeight = FastMath.pow(ourGoodWeight, factor);
					}
				}

				if (allyWeights.tracker.getPredicate().test(ourGoodWeight, allyWeights.tracker.getValue())) {
					/*
					 * Try each squad combination against this invader.
					 */
					distanceMap.setCenter(enemy.getPositionVector());
					for (final Array<Yield> subset : fullSet) {
						if (subset.isEmpty())
							continue;

						final TextNode separatedHeadNode = headNode == null ? null : headNode.addChild(subset.toString());
						final UnitStack stackTarget = new UnitStack(ourSelf);
						/* Share of the squad available for ally defense. */
						float deployedFactor = 0.0f;
						// Each member counts equally; with 4 members each contributes at most a
						// quarter of its status times its normalized yield.
						final float chunk = 1.0f / (float) subset.size;
						/* We use our own stack as the attacker. */
						for (final Yield member : subset) {
							member.applyYield(stackTarget);
							deployedFactor += datum.checkStatus(member.agent, Stance.ALLY_DEFENSE, game)
									* member.normalizedYield() * chunk;
						}

						/* Wait until a defense is just necessary or possible. */
						if (!GameSetting.isEditable() && deployedFactor < 1
								&& !Rng.nextChance(GameSetting.AI_ALLIANCES_BIAS.getMultiplier())) {
							// Returns from the whole method, so no further subset, invader or ally
							// is considered in this call.
							return;
						}

						/*
						 * The longest travel time of the squad.
						 */
						float daysAround = 0.0f;
						for (final Yield y2 : subset) {
							// The squad arrives when its slowest member does.
							daysAround = Math.max(daysAround, attackDelay(y2, distanceMap));
						}

						/*
						 * Our advantage against the invader.
						 */
						final float combatAdvantage = Engagement.relativeAdvantage(enemy.getBody(), stackTarget);
						/* Pre-evaluate the weight now. */
						final double squadBaseWeight = squadWeights.forCountry(ourSelf).withLog(separatedHeadNode)
								/* The odds of winning. */
								.setWeight(SquadDefenseWeight.COMBAT, Evaluable.skewCurve(combatAdvantage))
								/*
								 * Take into account if you can keep it there - you won't if you pull too much.
								 */
								.setWeight(SquadDefenseWeight.HINDER,
										Engagement.resistanceRatio(stackTarget, enemy.getBody()))
								/* The rather simple, estimation of time. */
								.setWeight(SquadDefenseWeight.TIME, controlProximityWeight(daysAround))
								/* How much of the squad can be deployed. */
								.setWeight(SquadDefenseWeight.DEPLOYED, Evaluable.skewCurve(deployedFactor))
								/*
								 * The squad strength relative to our stability.
								 */
								.setWeight(SquadDefenseWeight.OPPORTUNITY_COST,
										1.0d + stackTarget.totalStrength() / countryMetrics.stability.getValue() * 9.0d)
								.tracker.evaluate() * ourGoodWeight;

						// The squad weight is the product of the squad factors and the invader
						// weight; its units guard the ally.
						final Squad squad = new Squad<>(Stance.ALLY_DEFENSE, subset, squadBaseWeight, game,
								(u, m) -> new GuardTask(u, m, ally));
						plans.add(squad);
					}
				}
			}
		}
	}

	/**
	 * A weight builder for this diff approach.
	 */
	@SuppressWarnings("unchecked")
	private WeightBuilder<AllyDefenseWeight> allyWeights = new WeightBuilder<>(
			AllyDefenseWeight.class).withOperator(BasicOperator.MUL);
	/**
	 * A weight builder for the insides of a squad.
	 */
	@SuppressWarnings("unchecked")
	private WeightBuilder<SquadDefenseWeight> squadWeights = new WeightBuilder<>(
			SquadDefenseWeight.class).withOperator(BasicOperator.MUL);
	/**
	 * The invaders of the ally currently considered.
	 */
	private final Array<ConquestTracker> candidateUnits = new Array<>();
	/**
	 * Computes distances to these units.
	 */
	private final ProbePoints distanceMap = new ProbePoints();
}
