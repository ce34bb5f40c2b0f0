package ahf.dummynation.graphics.input;

import ahf.dummynation.app.CursorType;
import ahf.dummynation.ai.task.DefendTask;
import ahf.dummynation.ai.task.Task2;

final class MoveOrderHandler extends OrderTool {
    MoveOrderHandler(final CommandController controller, final CursorType callback) {
        super(controller, callback);
    }

    @Override
    public final boolean canExecute(final UnitOrder event) {
        // Refuses United Nations territory and accepts any other territory.
        if (!event.territory.isUnitedNations()) {
            return true;
        }
        return false;
    }

    @Override
    public final Task2 createAction(final UnitOrder event) {
        return new DefendTask(event.territory, event.position);
    }
}
