/*
 * Builds a nation AI's attack plans. fillPlans calls canAttack first, which also sets the
 * opportunistic flag that findAttackTargets reads, so that order matters. It then sets the attack
 * stance limit on the blackboard and scores each candidate enemy with countryPlanner, whose
 * weights multiply together. Enemies that pass are sorted, and addAttackPlans turns each one into
 * Squad plans: it scores every unit combination against an estimated defending stack with
 * squadPlanner. Both planners and the probe are fields reused across calls, so values set on them
 * in one step stay in place for the next.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.Ideology;
import ahf.lanvinia.ai.Personality;
import ahf.lanvinia.ai.WeightBuilder;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryMetrics;
import ahf.lanvinia.tech.Attribute;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.conquest.Engagement;
import app.lanvinia.GameApp;
import app.lanvinia.Relations;
import ahf.gdx.core.TextNode;
import ahf.gdx.core.UiUtil;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.pred.Comparison;
import ahf.gdx.collect.ArrayView;
import ahf.gdx.collect.Transform;
import ahf.gdx.collect.TransformedCollection;
import ahf.gdx.sorting.WeightedItem;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;

import static ahf.lanvinia.ai.behaviour.AttackCountryWeight.*;
import static ahf.lanvinia.ai.behaviour.AttackSquadWeight.*;
import static ahf.lanvinia.ai.behaviour.Stance.ATTACK;
import static ahf.lanvinia.army.ArmyRole.ALL;
import static ahf.lanvinia.army.ArmyRole.MILITIA;
import static ahf.gdx.math.op.BasicOperator.MUL;

public class AttackBehaviour extends AllyDefenseBase {

    /**
     * Multiplicative aggregation means one near-zero factor can sink a whole country score.
     */
    private WeightBuilder<AttackCountryWeight> countryPlanner = new WeightBuilder<>(AttackCountryWeight.class).withAggregation(MUL);
    private WeightBuilder<AttackSquadWeight> squadPlanner = new WeightBuilder<>(AttackSquadWeight.class).withAggregation(MUL);

    private final ProbePoints probe = new ProbePoints();
    /**
     * Set by canAttack and read by findAttackTargets to drop unoccupied low-despise countries.
     */
    private boolean opportunistic;

    /**
     * Sets the opportunistic flag as a side effect. The flag is reset once the early checks have
     * passed, so an earlier return leaves the previous call's value in place.
     */
    protected strictfp boolean canAttack(Blackboard board) {
        // Every gate must hold: aggressiveness setting not near zero, AI timer expired, retry
        // delay passed, no peace condition, and at least one unit combination to send.
        if (!GameSetting.AI_AGGRESSIVENESS.isNearZero() && board.nation.getAi().isExpired()
                && !(board.retryDelay > GameApp.engine.getTurn()) && !board.peaceCondition.getAsBoolean()
                && !board.getCombinations().isEmpty()) {
            opportunistic = false;
            // A threat skips the rival-ratio test entirely and leaves opportunistic false.
            if (board.threatCondition.getAsBoolean()) {
                return true;
            }
            // Below the cutoff an attack still goes ahead if the top-ranked rival qualifies or the
            // nation is close enough to the cutoff. At or above it, the method returns true.
            float rivalRatio = board.nation.getMetrics().rivalRatio.getValue();
            float scale = 1.5F - Personality.AGGRESIVENESS.scaled(board.nation, 0.75F);
            float cutoff = GameSetting.AI_AGGRESSIVENESS.unscale(scale);
            if (rivalRatio < cutoff) {
                Country rival;
                if ((rival = GameApp.rankings.compositeRank.getNationAt(0)) != null && !rival.isAllied(board.nation)
                        && rival.getDiplomacy().getCachedValue() > 0.66F)
                    return true;
                // Narrow band: with cutoff 1.0, a ratio of 0.8 sets opportunistic and returns
                // true, while 0.7 returns false.
                if (board.nation.getConquestState().hasTargets() && rivalRatio > (cutoff - 0.25F)) {
                    opportunistic = true;
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Non-imperialist nations outside a siege get a filtered list. Otherwise every country is
     * returned, self included, and fillPlans filters it.
     */
    protected strictfp Iterable<Country> findAttackTargets(Blackboard board) {
        Country nation;
        if (((nation = board.nation).getIdeology() != Ideology.IMPERIALIST) && !board.siegeCondition.getAsBoolean()) {
            var warDegree = nation.getControl().claimsByOwner;
            final Array<Country> targets = new Array<>(256);
            for (int i = 0; i < GameApp.mapView.getCountries().length; i++) {
                Country country;
                float despise = (country = GameApp.mapView.getCountries()[i]).getDiplomacy().getCachedValue();
                // Because && binds tighter than ||, the allied and opportunistic exclusions only
                // apply when despise is below 0.66.
                if (!country.isActive() || (country == nation) || Relations.isExempt(country, nation)
                        || (despise < 0.66F) && (country.isAllied(nation)
                        || (opportunistic && !nation.getConquestState().hasOccupationFor(country))))
                    continue;
                // Countries already in claimsByOwner are kept without the proximity test.
                if (warDegree.containsKey(country)) {
                    targets.add(country);
                    continue;
                }
                float size = country.getMetrics().insurgency.getValue();
                float distance = board.heuristicValue(country);
                float cowardice = 2.0F - Personality.COWARDICE.scaled(board.nation, 1.0F);
                // Proximity test. With distance 0.5 and insurgency 0.4 the product is 0.2, and the
                // country is kept if 0.2 is under the unscaled cowardice threshold. Higher
                // cowardice lowers that threshold.
                if (distance * size < GameSetting.AI_PROXIMITY_BIAS.unscale(cowardice))
                    targets.add(country);
            }
            return targets;
        }
        return GameApp.mapView.getCountryIterable();
    }

    /**
     * Appends one Squad per non-empty combination that is accepted, and returns true if at least
     * one was appended. fillPlans counts only enemies that return true.
     */
    private strictfp boolean addAttackPlans(Array<Squad<Country>> plans, Blackboard board, Country enemy, double planEval) {
        boolean isNew = false;
        var combinations = board.getCombinations();
        Country nation = board.nation;
        TextNode enemyNode = debugNode == null ? null : debugNode.addChild(enemy.getName());
        // Against an enemy the nation does not yet dominate (below 0.5), every combination is
        // added with its total yield as weight. Neither the casualty check nor squadPlanner is
        // used here.
        if (nation.getMetrics().getDominanceAgainst(enemy) < 0.5D) {
            for (Array<Yield> program : combinations) {
                if (!program.isEmpty()) {
                    float totalYield = 0;
                    for (Yield e : program) {
                        totalYield += e.totalYield();
                    }
                    plans.add(new Squad<>(ATTACK, program, totalYield, enemy,
                            ApproachTask::new));
                    isNew = true;
                }
            }
            return isNew;
        }
        float insurgency = enemy.getMetrics().insurgency.getValue();
        var warDegree = nation.getControl().claimsByOwner.get(enemy);
        float cowardice = -Personality.COWARDICE.scaled(nation, 0.5F);
        // The defending stack starts with the enemy's registered units. Expected militia and
        // allied help are added below.
        UnitStack defenders = new UnitStack(ALL, enemy);
        defenders.addFrom(enemy.getUnitRegistry().getStack());
        ArmyRole militia = MILITIA;
        // Militia the enemy is expected to raise, scaled by its size, wealth and settings.
        float militiaCount = (int) (FastMath.fastPow((1.0 + enemy.getPopulation() / GameApp.rankings.populationRank.getMean())
                * (1.0 + enemy.getEconomy().getResearchRatio()) * 2.2F * 0.006F
                * Attribute.MILITIA_SPAWN.valueFor(enemy) * GameSetting.MILITIA_SPAWN.getValue() * 0.3F, 0.25)
                * GameSetting.MILITIA_STRENGTH.scale(4000.0F)) << 1;
        // The militia count is scaled by a lerp from 1 toward 10000/min(area, 100000), using the
        // claimed share of area as t. With area 20000 and no claims, t is 1 and the factor is 0.5.
        // With 5000 claimed, t is 0.25 and the factor is 0.875.
        float area = enemy.getLayers().getValue();
        defenders.addUnits(militia, (int) (militiaCount
                * MathUtils.lerp(1.0F, 10000.0F / Math.min(area, 100000.0F), warDegree == null ? 1.0F : warDegree.size / area)
                * Personality.COWARDICE.lerp(nation, 0.5F, 1.5F)));
        // Only allies that are not allied to Country.unitedNations, not allied to this nation and
        // without a pact add forces, through addHalfFrom with 0.5.
        for (Country ally : enemy.getAllies()) {
            if (ally != null && !ally.isAllied(Country.unitedNations) && !ally.isAllied(nation) && !GameApp.warPlanner.hasPact(ally, nation))
                defenders.addHalfFrom(ally.getUnitRegistry().getStack(), 0.5F);
        }
        // Centers the probe on the enemy so attackDelay measures toward it.
        probe.setCenter(enemy.getCenter());
        for (Array<Yield> program : combinations) {
            if (!program.isEmpty()) {
                TextNode programNode = enemyNode == null ? null : enemyNode.addChild(program.toString());
                float priority = 0;
                UnitStack raiders = new UnitStack(nation);
                float totalMobility = 0;
                // distFactor averages readiness over the combination's size.
                float distFactor = 1F / program.size;
                for (Yield e : program) {
                    SteerableUnit unit = e.unit;
                    e.addTo(raiders);
                    // Priority keeps the largest attackDelay among units for which isReachable
                    // returns false. Units for which it returns true contribute 0.
                    priority = Math.max(priority, unit.isReachable(enemy) ? 0 : attackDelay(e, probe));
                    totalMobility += board.getReadiness(unit, ATTACK, enemy) * e.getWeight() * distFactor;
                }
                float ratio = Engagement.casualtyRatio(raiders, defenders);
                float limit = GameSetting.AI_AGGRESSIVENESS.scale(0.3F + cowardice * 0.2F * totalMobility);
                // With limit 0.3 and insurgency 0.8, any casualty ratio above 0.5 is rejected
                // unless a siege is on.
                if (!board.siegeCondition.getAsBoolean() && ratio > limit + (1F - insurgency)) {
                    if (programNode != null)
                        programNode.addChild("X - Casualties " + ratio + " > " + limit);
                } else {
                    // Several inputs map a value v to 1 + 9v, so v = 0 gives 1 and v = 1 gives 10.
                    // The squad score is then multiplied by the enemy's country score.
                    double plan = squadPlanner.forCountry(nation)
                            .trace(programNode)
                            .set(CASUALTIES, 1.0 + ratio * 9.0)
                            .set(TIME, timeScore(priority))
                            .set(AttackSquadWeight.COMPETITION, Relations.getSquadCompetition(nation,
                                    new TransformedCollection<>(new ArrayView<>(program), (Transform<Yield, SteerableUnit>) e -> e.unit), enemy))
                            .set(DEPLOYED, Evaluable.curve(totalMobility))
                            .set(OPPORTUNITY_COST, 1.0 + raiders.totalStrength() / nation.getMetrics().stability.getValue() * 9.0)
                            .result.evaluate() * planEval;
                    plans.add(new Squad<>(ATTACK, program, plan, enemy,
                            ApproachTask::new));
                    isNew = true;
                }
            }
        }
        return isNew;
    }

    @Override
    protected final void fillPlans(Array plans, Object object) {
        Blackboard board = (Blackboard) object;
        if (canAttack(board)) {
            Country nation = board.nation;
            {
                // Baseline inputs for every weight are set with no trace. withComparison(GREATER)
                // installs the predicate that later tests each enemy's score against
                // countryPlanner.result.getValue().
                countryPlanner.trace(null)
                        .forCountry(nation)
                        .set(MILITARY_OVERWHELM, 2)
                        .set(DEFENSE_RATIO, 0.5)
                        .set(DIPLOMATIC_BALANCE, 0.5D)
                        .set(WEALTH, 1)
                        .set(POPULATION, 1)
                        .set(AGGRESSIVENESS, 2)
                        .set(COWARDICE, 1)
                        .set(PUBLIC_RELATIONS, 1)
                        .set(DIPLOMACY, 1.25D)
                        .set(DIPLOMACY_OVERLAP, 1D)
                        .set(FUNDING, 1.2D)
                        .set(DISTANCE, 1.2D)
                        .set(INVADERS, 1D)
                        .set(AttackCountryWeight.COMPETITION, 1D)
                        .set(CRUSADE, 0)
                        .set(CONTINUITY, 0)
                        .withComparison(Comparison.GREATER);
            }
            final CountryMetrics metrics = nation.getMetrics();
            // Growth is 0.75 raised to a square root. A root of 1 gives 0.75, a root of 4 gives
            // about 0.32, and results are clamped to [0.26, 0.8].
            float growth = (float) FastMath.fastPow(0.75,
                    FastMath.fastSqrt(Evaluable.soften((Personality.COWARDICE.of(nation) * Personality.DEFENSIVENESS.of(nation)) /
                            (Personality.AGGRESIVENESS.of(nation) * 2.0) / Evaluable.soften(metrics.efficiency.getValue()))));
            growth = MathUtils.clamp(growth, 0.26F, 0.8F);
            // The attack stance may use that fraction of the nation's stability.
            board.stanceLimits.put(ATTACK, growth * metrics.stability.getValue());
            final Array<WeightedItem<Country>> targetPlans = new Array<>();
            TextNode countryGraph = debugNode == null ? null : debugNode.addChild("#Search#");
            // Nation-only inputs are set once here and shared by every enemy evaluated in the
            // loop.
            countryPlanner.trace(countryGraph)
                    .set(AGGRESSIVENESS, Personality.AGGRESIVENESS.of(nation))
                    .set(COWARDICE, Personality.COWARDICE.of(nation))
                    .set(PUBLIC_RELATIONS, Personality.PUBLIC_RELATIONS.of(nation))
                    .set(FUNDING, 1.0 + nation.getEconomy().getIncomeRatio() * 9.0);
            for (Country enemy : findAttackTargets(board)) {
                // Needed because findAttackTargets may return every country, this one included.
                if (enemy != nation && !enemy.isAllied(nation) && enemy.isActive() && !Relations.isExempt(enemy, nation)) {
                    TextNode planNode = countryGraph == null ? null : countryGraph.addChild(enemy.getName());
                    IntSet warDegree = nation.getControl().claimsByOwner.get(enemy);
                    double military = metrics.getDominanceAgainst(enemy);
                    // Unless besieged, an enemy is skipped when dominance is below cutoff times
                    // its insurgency. Occupying it raises the cutoff by 0.25.
                    float fear = 1.25F - Personality.COWARDICE.scaled(nation, 0.5F);
                    float cutoff = GameSetting.AI_AGGRESSIVENESS.unscale(fear);
                    if (nation.getConquestState().hasOccupationFor(enemy)) cutoff += 0.25F;
                    float insurgency = enemy.getMetrics().insurgency.getValue();
                    if (!board.siegeCondition.getAsBoolean() && (military < (cutoff * insurgency))) {
                        if (planNode != null)
                            planNode.addChild("X - Military overwhelm " + military + " < " + cutoff);
                        continue;
                    }
                    // Counts active, non-militia tracked units whose country is not allied with
                    // this nation.
                    int deploySeen = 0;
                    for (var e : enemy.getConquestState().getTrackers().values()) {
                        SteerableUnit u;
                        if ((u = e.unit).isActive() && !u.getRole().isRole(MILITIA) && !u.getCountry().isAllied(nation)) deploySeen++;
                    }
                    double worth = enemy.getMetrics().deterrence.getValue();
                    // The enemy's score is scaled by its deterrence value.
                    double planEval = countryPlanner.trace(planNode)
                            .set(MILITARY_OVERWHELM, military)
                            .set(DEFENSE_RATIO, enemy.getMetrics().getDefenseRatio(nation))
                            .set(DIPLOMATIC_BALANCE, CountryMetrics.ratio(enemy.getMetrics().alliedStrength.getValue(),
                                    nation.getMetrics().stability.getValue()))
                            .set(WEALTH, 1.0 + enemy.getEconomy().getResearchRatio() * 9.0)
                            .set(POPULATION, 1.0 + enemy.getEconomy().getPopulationRatio() * 9.0)
                            .set(DIPLOMACY, 1.0 + (nation.isHostile(enemy) ? 0.0 : metrics.getDiplomacy(enemy)) * 9.0)
                            .set(DIPLOMACY_OVERLAP, 1.0 + metrics.getDiplomaticOverlap(enemy) * 9.0)
                            .set(INVADERS, 1 + deploySeen)
                            .set(AttackCountryWeight.COMPETITION, Relations.getCompetition(nation, enemy))
                            .set(CONTINUITY, cache.current().containsKey(enemy) ? 1 : 0)
                            .set(CRUSADE, warDegree == null ? 0 : FastMath.log(warDegree.size + 2))
                            .set(DISTANCE, board.heuristicValue(enemy))
                            .result.evaluate() * worth;
                    // Non-default aggressiveness of 1 or more multiplies the score. Below 1 it
                    // raises the score to that power, so with 0.5 a score of 4 becomes 2.
                    if (!GameSetting.areDefaults()) {
                        float aggression = GameSetting.AI_AGGRESSIVENESS.getValue();
                        if (aggression >= 1) planEval *= (double) aggression;
                        else planEval = FastMath.pow(planEval, aggression);
                    }
                    // A siege bypasses the threshold test, so every surviving enemy is kept.
                    if (board.siegeCondition.getAsBoolean() || countryPlanner.result.getPredicate()
                            .test(planEval, countryPlanner.result.getValue()))
                        targetPlans.add(new WeightedItem<>(enemy, planEval));
                }
            }
            // Enemies are visited in sorted order. Only those producing at least one Squad count
            // toward the cap of 8.
            targetPlans.sort();
            int attacks = 0;
            for (var country : targetPlans) {
                if (addAttackPlans(plans, board, country.getValue(), country.getWeight()))
                    attacks++;
                if (attacks >= 8) break;
            }
        }
    }
}
