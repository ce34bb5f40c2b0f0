package ahf.dummynation.graphics.input;

import ahf.dummynation.app.CursorType;
import ahf.dummynation.ai.task.LocationTask;
import ahf.dummynation.ai.task.Task2;

/**
 * Turns an order into a task that moves to the clicked position.
 */
final class MoveOrderFactory extends OrderTool {
    MoveOrderFactory(final CommandController controller, final CursorType callback) {
        super(controller, callback);
    }

    @Override
    public final Task2 createAction(final UnitOrder event) {
        return new LocationTask(event.position);
    }
}
