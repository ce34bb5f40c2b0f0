/*
 * Retreat task that sends the unit back to the centre of its own country.
 */
package ahf.lanvinia.ai.task;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.math.Vector2;

public final strictfp class ReturnHomeTask extends TaskBase {

    @Override
    public final TaskType getType() {
        return TaskType.RETREAT;
    }

    @Override
    public final UnitTask createTask() {
        final SteerableUnit owner = this.owner;
        final Country targetTile = owner.getCountry();
        // Squared distance: a target vector at (3,0) with the centre at (0,0) gives 9, which is
        // more than 1, so the unit retreats. Otherwise it goes straight to the centre.
        if (owner.getTargetVector().dst2(targetTile.getCenter()) > 1.0F) {
            return new RetreatTask();
        } else {
            final Vector2 position = owner.getCountry().getCenter();
            return new GotoTask<>(new SteerablePoint(null, position));
        }
    }

}
