/*
 * Pursues a unit as PursueTask does, but returns to its parent as soon as the owner's country can
 * no longer see the stored enemy.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;

final strictfp class ChaseTask extends PursueTask {

    private SteerableUnit enemy;

    ChaseTask(final DefendTargetTask owner, final SteerableUnit target, final SteerableUnit enemy) {
        super(target);
        this.enemy = enemy;
    }

    @Override
    public final void run() {
        if (!this.owner.getCountry().getSight().contains(this.enemy)) {
            this.returnToParent();
        } else {
            super.run();
        }
    }

}
