package ahf.lanvinia.graphics.input;

import ahf.lanvinia.ai.task.RetreatTask;
import ahf.lanvinia.ai.task.UnitTask;

/**
 * Button order that gives a RetreatTask whatever the order holds; toString supplies the "Retreat"
 * label.
 */
final class RetreatOrder extends ButtonOrderTool {
    RetreatOrder(final CommandController controller) {
    }

    @Override
    public final UnitTask createAction(final UnitOrder event) {
        return new RetreatTask();
    }

    @Override
    public final String toString() {
        return "Retreat";
    }
}
