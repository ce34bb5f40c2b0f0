/*
 * Button order that produces the no-op task for both single units and groups, labelled "Cancel"
 * through toString.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.ai.task.UnitTask;

import java.util.Collection;

final class CancelOrder extends ButtonOrderTool {
    CancelOrder(final CommandController controller) {
    }

    @Override
    public final UnitTask createAction(final UnitOrder event) {
        return UnitTask.NO_OP;
    }

    @Override
    public final UnitTask buildCompound(final SteerableUnit unit, final Collection<SteerableUnit> collection, final UnitOrder event) {
        return UnitTask.NO_OP;
    }

    @Override
    public final String toString() {
        return "Cancel";
    }
}
