/*
 * Attack behaviour limited to countries the nation already claims: it needs a non-empty
 * claimsByOwner and uses its keys as the only targets.
 */
package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.country.Country;

public final strictfp class AttackKnownBehaviour extends AttackBehaviour {

    @Override
    protected final boolean canAttack(Blackboard board) {
        return super.canAttack(board) && board.nation.getControl().claimsByOwner.notEmpty();
    }

    @Override
    protected final Iterable<Country> findAttackTargets(Blackboard board) {
        // Replaces the filtered search, so the opportunistic flag has no effect here.
        return board.nation.getControl().claimsByOwner.keys();
    }
}
