/*
 * Builds DEFENSE plans against foreign units sitting in this nation's deployments. Hostile
 * trackers are first collected into a reused list; then, for each tracker and each non-empty unit
 * combination, the combination is pooled into a UnitStack, its readiness is averaged, and its
 * slowest unit's delay to the defendant is found. These inputs are scored by a multiplicative
 * weight builder over DefenseSquadWeight. Each result becomes a Squad whose task factory creates a
 * GuardTask for the nation. The probe and the squad list are instance state reused on every call,
 * so calls on one instance must not overlap.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.conquest.ConquestTracker;
import ahf.lanvinia.conquest.Engagement;
import ahf.gdx.core.TextNode;

import com.badlogic.gdx.utils.Array;

import static ahf.lanvinia.ai.behaviour.DefenseSquadWeight.*;
import static ahf.lanvinia.ai.behaviour.Stance.DEFENSE;
import static ahf.lanvinia.army.ArmyRole.MILITIA;
import static ahf.gdx.math.op.BasicOperator.MUL;

/**
 * Plans responses to active, non-militia foreign units found among this nation's deployments,
 * scoring every combination against each one.
 */
public final class DefenseBehaviour extends AllyDefenseBase {

    /**
     * Shared by every program scored in fillPlans, with the weighted inputs combined by
     * multiplication.
     */
    private WeightBuilder<DefenseSquadWeight> defenseSquadPlanner = new WeightBuilder<>(DefenseSquadWeight.class).withAggregation(MUL);

    private final ProbePoints probe = new ProbePoints();
    private final Array<ConquestTracker> squads = new Array<>();

    @Override
    protected final void fillPlans(Array plans, Object object) {
        Blackboard board = (Blackboard) object;
        final Country nation = board.nation;
        // With no trackers or no combinations, the method adds nothing and leaves plans as it was.
        if (!nation.getConquestState().getTrackers().isEmpty() && !board.getCombinations().isEmpty()) {
            var combinations = board.getCombinations();
            final CountryMetrics metrics = nation.getMetrics();
            // The list is reused between calls, so it must be cleared before refilling.
            squads.clear();
            nation.getConquestState().getTrackers().values().forEach(e -> {
                final SteerableUnit u;
                // Units owned by this nation or its allies are not defended against.
                if ((u = e.unit).isActive() && !u.getRole().isRole(MILITIA) && !u.getCountry().isSameAs(nation) && !u.getCountry().isAllied(nation))
                    squads.add(e);
            });
            if (!squads.isEmpty())
                for (var e : squads) {
                    SteerableUnit defendant = e.unit;
                    // Centers the probe on the defendant, so attack delays are measured to its
                    // position.
                    probe.setCenter(defendant.getPosition());
                    // Every tracker is scored against every combination, so the plan count is
                    // trackers × non-empty combinations.
                    for (Array<Yield> program : combinations) {
                        if (!program.isEmpty()) {
                            TextNode programNode = debugNode == null ? null : debugNode.addChild(program.toString() + " -> " + defendant);
                            UnitStack raiders = new UnitStack(nation);
                            float priority = 0;
                            float defense = 0;
                            // Each weighted readiness is divided by the program size, so defense
                            // is an average: two units with readiness 1.0 and weight 1 give 0.5 +
                            // 0.5 = 1.0.
                            float distFactor = 1F / program.size;
                            for (Yield yield : program) {
                                yield.addTo(raiders);
                                defense += board.getReadiness(yield.unit, DEFENSE, e) * yield.getWeight() * distFactor;
                                // Priority ends as the slowest unit's delay; unlike attack
                                // planning, units are not exempted for already being in reach.
                                priority = Math.max(priority, attackDelay(yield, probe));
                            }
                            // Readiness above 1 is amplified elevenfold: 1.2 becomes 2.2, while
                            // 0.8 stays 0.8.
                            float morale = Math.max(defense - 1.0F + (defense - 1.0F) * 10.0F, defense);
                            // Measured from the defendant's body against the pooled raiders, then
                            // passed through the curve for COMBAT.
                            float ratio = Engagement.relativeAdvantage(defendant.getBody(), raiders);
                            // OPPORTUNITY_COST maps the squad's strength share of stability onto
                            // 1..10: raiders of 100 against stability 1000 give 1 + 0.1 × 9 = 1.9.
                            double plan = defenseSquadPlanner.forCountry(nation)
                                    .trace(programNode)
                                    .set(COMBAT, Evaluable.curve(ratio))
                                    .set(HINDER, Engagement.resistanceRatio(raiders, defendant.getBody()))
                                    .set(TIME, timeScore(priority))
                                    .set(DEPLOYED, Evaluable.curve(morale))
                                    .set(OPPORTUNITY_COST, 1.0 + raiders.totalStrength() / metrics.stability.getValue() * 9.0)
                                    .result.evaluate();
                            // Unlike attacks, no program is rejected here; every one becomes a
                            // plan.
                            plans.add(new Squad<>(DEFENSE, program, plan, e,
                                    (l, c) -> new GuardTask(l, c, nation)));
                        }
                    }
                }
        }
    }
}
