/*
 * Turns a click into a defend task at the clicked point in the clicked territory.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.ai.task.DefendTask;
import ahf.lanvinia.ai.task.UnitTask;

final class MoveOrderHandler extends OrderTool {
    MoveOrderHandler(final CommandController controller, final CursorType callback) {
        super(controller, callback);
    }

    /**
     * Unlike the attack order, the ordering country's own territory is accepted.
     */
    @Override
    public final boolean canExecute(final UnitOrder event) {
        // Refuses United Nations territory and accepts any other territory.
        if (!event.territory.isUnitedNations()) {
            return true;
        }
        return false;
    }

    @Override
    public final UnitTask createAction(final UnitOrder event) {
        return new DefendTask(event.territory, event.position);
    }
}
