/*
 * Fills the plan list for one developer pass. It picks the incomplete research node with the
 * highest weight among those reporting hasSpentEnough, and may also take an area target from
 * AllianceTargetSelector; at most one plan of each kind is added. The area cost is subtracted from
 * the budget before the research cost is checked against it. The research plan is dropped when its
 * next cost exceeds what remains.
 */
package ahf.lanvinia.ai.develop;

import app.graph.task.SupplierLeafTask;
import app.lanvinia.GeometryUtils;
import app.lanvinia.GameApp;
import ahf.lanvinia.ai.goals.SortedPlanTask;
import ahf.lanvinia.ai.goals.WeightedPlan;
import ahf.lanvinia.tech.Research;

import com.badlogic.gdx.utils.Array;

import static com.badlogic.gdx.ai.btree.Task.Status.FAILED;
import static com.badlogic.gdx.ai.btree.Task.Status.SUCCEEDED;
import static java.lang.Double.NEGATIVE_INFINITY;

public final class DevelopTask extends SortedPlanTask
{
    @Override protected final void fillPlans(Array actions, Object context)
    {
        var developer = (GeometryUtils) context;
        var nation = developer.context;
        var available = nation.getEconomy().getResearch();
        var target = NEGATIVE_INFINITY;
        var bestSpending = 0.;
        Research bestResearch = null;
        
        for (var elem: nation.getTechTree().getNodes())
        {
            var details = debug == null ? null : debug.addChild(elem.toString());
            
            if (!elem.isComplete() && elem.hasSpentEnough())
            {
                var sum = 0.;
                var count = 0;
                
                for (var effect: elem.getTech().getEffects())
                {
                    sum += effect.valueAt(elem.getProgress());
                    count++;
                }
                
                // The weight is the tech weight times the mean effect value at the current
                // progress: effects of 0.2 and 0.6 with a tech weight of 2 give 0.8.
                var weight = elem.getTech().weightFor(nation) * sum / count;
                
                if (details != null) details.addChild("Weight: "+weight);
                
                // Strict greater-than keeps the first node on ties. Starting from
                // NEGATIVE_INFINITY lets any finite weight win.
                if (weight > target)
                {
                    target = weight;
                    bestResearch = elem;
                    bestSpending = elem.nextCost();
                }
            }
            else if (details != null) details.appendText(elem.isComplete() ? " - COMPLETED" : " - UNAVAILABLE");
        }
        
        // The area search runs only while isAoeBlocked holds and the turn is past cooldown.
        if (AllianceTargetSelector.isAoeBlocked(nation) && GameApp.engine.getTurn() > cooldown)
        {
            // A new search replaces pending only when none is held, or when the held one is ready,
            // can advance and outscores the best research.
            if (pending == null || (pending.isReady() && pending.canAdvance() && pending.score() > target))
            {
                pending = searcher.selectTarget(nation, debug == null ? null : debug.addChild("#AoE search#"));
            }

            if (pending != null && pending.score() > target)
            {
                // The area cost is taken from the budget even on ticks where the plan is not
                // launched.
                available -= pending.area.costFor(nation, pending.bestRatio);

                // Launched once the tick of its limit is reached. Otherwise the search waits 1000
                // ticks of the event bus clock.
                if (pending.limit <= GameApp.engine.getTurn() && pending.isReady())
                {
                    actions.add(pending);
                    if (debug != null) debug.addChild("Developed: "+pending);
                    pending = null;
                }
                else cooldown = GameApp.engine.getTurn() + 1000;
            }
        }
        
        // Set before the affordability check, so it stays true when the best research is too
        // expensive.
        developer.enabled = bestResearch != null || pending != null;

        if (bestResearch != null)
        {
            if (bestSpending > available) { if (debug != null) debug.addChild("X - "+bestResearch+" is too expensive "+bestSpending+" > "+available); return; }
            
            var r = bestResearch;
            
            // The plan's weight is the best research weight. Its task advances the research one
            // step and succeeds only if that step reports isFlag.
            actions.add(new WeightedPlan(new SupplierLeafTask(() -> r.advanceOneStep().isFlag() ? SUCCEEDED : FAILED), target, null));
            if (debug != null) debug.addChild("Developed: "+bestResearch);
        }
    }
    
    private int cooldown;
    private AllianceTargetSelector searcher = new AllianceTargetSelector();
    private ProvinceTargetEvaluator pending;
}
