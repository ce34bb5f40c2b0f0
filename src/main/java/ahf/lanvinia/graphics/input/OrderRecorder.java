/*
 * Fills and records unit orders; every method has an empty or plain default, so NONE adds no
 * units.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.army.SteerableUnit;

import java.util.Collection;

public interface OrderRecorder {
	/** Does not record anything */
	OrderRecorder NONE = new NoOpRecorder();

	default void fillSquadOrders(UnitOrder order) {
	}

	/**
	 * The new order gets only what fillSquadOrders adds, so with the defaults its unit list stays
	 * null.
	 */
	default UnitOrder newRecord() {
		var rec = new UnitOrder();
		fillSquadOrders(rec);
		return rec;
	}

	default void recordAll(Collection<SteerableUnit> units) {
	}
}
