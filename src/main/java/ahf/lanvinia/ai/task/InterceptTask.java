/*
 * Moves toward the point where a defended unit was last tracked. It returns to its parent when the
 * owner is within 1000 of reachCheck and its country can see the enemy, or when the tracker has
 * moved more than the defend task's range from that point. DefendTargetTask then chooses the next
 * step.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;

import com.badlogic.gdx.math.Vector2;

final strictfp class InterceptTask extends LocationTask {

    private SteerableUnit enemy;
    private DefendTargetTask defendTask;

    InterceptTask(final DefendTargetTask owner, final Vector2 target, final SteerableUnit enemy) {
        super(target);
        this.defendTask = owner;
        this.enemy = enemy;
    }

    @Override
    public final void run() {
        if (this.defendTask.reachCheck.minDistanceTo(this.owner.getPositionVector()) < 1000.0F && this.owner.getCountry().getSight().contains(this.enemy)) {
            this.returnToParent();
        } else if (this.defendTask.reachCheck.minDistanceTo(this.defendTask.target.position) > this.defendTask.range) {
            this.returnToParent();
        } else {
            super.run();
        }
    }

}
