package ahf.lanvinia.graphics.input;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.ai.task.Task2;

import java.util.Collection;

/**
 * Button order that replaces current tasks with a no-op. It does this for single and compound
 * orders alike.
 */
final class CancelOrder extends ButtonOrderTool {
    CancelOrder(final CommandController controller) {
    }

    @Override
    public final Task2 createAction(final UnitOrder event) {
        return Task2.NO_OP;
    }

    @Override
    public final Task2 buildCompound(final SteerableUnit unit, final Collection<SteerableUnit> collection, final UnitOrder event) {
        return Task2.NO_OP;
    }

    @Override
    public final String toString() {
        return "Cancel";
    }
}
