/*
 * Decides the next step toward attacking one country; TaskBase's loop calls createTask each time a
 * step is needed. The task ends when that country is inactive or has nothing selected in its
 * layers, or when the owner's country is already hostile and the unit can reach it. It declares
 * war when the country is reachable but not yet hostile, and otherwise hands over to an
 * AttackTask.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.country.Country;

public final strictfp class AttackEnemyTask extends TaskBase {

    private Country nation;

    public AttackEnemyTask(final Country nation) {
        this(nation, NO_OP);
    }

    private AttackEnemyTask(final Country nation, final UnitTask parent) {
        super(parent);
        this.nation = nation;
    }

    @Override
    public final UnitTask createTask() {
        if (!this.nation.isActive() || this.nation.getLayers().getSelected().isEmpty()) {
            // Returning null makes TaskBase end this task and return to its parent.
            return null;
        } else if (this.owner.getCountry().isHostile(this.nation) && this.getOwnerUnit().isReachable(this.nation)) {
            // At war, a unit on the nation's land stays there and takes it; one outside still moves in.
            return null;
        } else if (this.getOwnerUnit().isReachable(this.nation)) {
            return new DeclareWarTask(this.nation, false);
        } else {
            return new AttackTask(this.nation);
        }
    }

    @Override
    public final TaskType getType() {
        return TaskType.ATTACK;
    }

}
