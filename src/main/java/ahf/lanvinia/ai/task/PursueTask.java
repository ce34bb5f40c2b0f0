/*
 * Follows a unit through a PursuitLocation whose threshold is half the unit's bounding radius.
 * After each movement step, the task ends when the owner's country is hostile to the target's
 * country. If neither side is hostile and Engagement.canFight allows it, the task queues a war
 * declaration from the owner's country against the target's. It also ends when the target is
 * inactive or no longer seen.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.conquest.Engagement;
import ahf.lanvinia.diplomacy.ActionKind;
import app.lanvinia.GameApp;

public strictfp class PursueTask extends GotoTask<PositionProxy> {

    private final SteerableUnit target;

    public PursueTask(final SteerableUnit target) {
        this(target, NO_OP);
    }

    private PursueTask(final SteerableUnit target, final UnitTask parent) {
        super(new PursuitLocation(target, target.getBoundingRadius() / 2.0F), parent);
        this.target = target;
    }

    @Override
    public final TaskType getType() {
        return TaskType.ATTACK;
    }

    @Override
    public void run() {
        super.run();
        final SteerableUnit target = this.target;

        if (this.owner.getCountry().isHostile(target.getCountry())) {
            this.returnToParent();
            return;
        } else if (target.getCountry().isHostile(this.getOwnerUnit().getCountry())) {
            // no action
        } else if (!Engagement.canFight(this.getOwnerUnit(), target)) {
            // no action
        } else {
            // Deferred through unitWorld.execute; war is rechecked inside because it may have been
            // declared before the action runs.
            GameApp.unitWorld.execute(() -> {
                if (!this.owner.getCountry().isHostile(target.getCountry())) {
                    ActionKind.DECLARE_WAR.resolveWithDelta(this.getOwnerUnit().getCountry(), this.target.getCountry());
                }
            });
        }

        // Also checked after a declaration is queued, because the queued action has not run yet.
        if (!target.isActive() || !this.owner.getCountry().getSight().contains(target)) {
            this.returnToParent();
        }
    }

}
