/*
 * Parallel node with Join orchestration that runs one child per squad unit. On start, a squad with
 * no units yet takes one unit per claim from the blackboard and records itself as each unit's
 * squad. A child task is then made for every unit through the squad's task factory.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.Parallel;

final strictfp class ParallelAssign extends Parallel<Blackboard>
{
    public ParallelAssign(Squad<?> squad)
    {
        this.squad = squad;
        orchestrator = Parallel.Orchestrator.Join;
    }
    
    @Override public void start()
    {
        var mBoard = getObject();
    
        // Claim units for a squad that has none yet
        if (squad.units.isEmpty()) for (var claim: squad.claims)
        {
            SteerableUnit unit;
        
            // Claims that found no unit are skipped.
            if ((unit = mBoard.claimNext(claim)) != null)
            {
                squad.units.add(unit);
                mBoard.claims.put(unit, squad);
            }
        }
        
        for (int i = 0; i < squad.units.size; i++)
        {
            var elem = squad.units.get(i);
            
            addChild((Task<Blackboard>) ((Squad) squad).taskFactory.apply(squad, elem));
        }
    }
    
    private Squad<?> squad;
}
