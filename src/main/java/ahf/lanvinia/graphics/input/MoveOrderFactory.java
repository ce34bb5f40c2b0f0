package ahf.lanvinia.graphics.input;

import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.ai.task.LocationTask;
import ahf.lanvinia.ai.task.UnitTask;

/**
 * Order tool turning a click into a LocationTask toward the order's position.
 */
final class MoveOrderFactory extends OrderTool {
    MoveOrderFactory(final CommandController controller, final CursorType callback) {
        super(controller, callback);
    }

    @Override
    public final UnitTask createAction(final UnitOrder event) {
        return new LocationTask(event.position);
    }
}
