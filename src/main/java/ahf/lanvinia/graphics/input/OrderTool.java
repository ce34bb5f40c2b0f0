/*
 * Map-clicking order tool: after its button activates it, a click builds a UnitOrder at the
 * clicked point. The recorder fills in the units, and Dispatcher.squads dispatches the order to
 * this executor.
 */
package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.map.MapView;
import ahf.gdx.d.direction.ExtendedDirection;

public abstract class OrderTool extends ButtonOrderHandler implements OrderExecutor {
	private OrderRecorder recorder = OrderRecorder.NONE;
	
	public OrderTool(CommandController controller, CursorType cursor) {
		super(controller, cursor);
		Dispatcher.squads.addSquad(this);
	}

	/**
	 * Stores the recorder before binding, so a press after binding uses it.
	 */
	public final void bindButton(Button button, OrderRecorder recorder) {
		this.recorder = recorder;
		super.bind(button);
	}
	
	@Override
	protected void activate() {
		super.activate();
		// Clears the hovered unit unless a subclass keeps selection by overriding
		// shouldClearSelection.
		if (shouldClearSelection()) {
			GameApp.mapView.getInput().getPlayerInput().setHovered((SteerableUnit) null);
		}
	}
	
	protected boolean shouldClearSelection() {
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		// Forwards the move to the map controller for hover and edge scrolling, and also to player
		// input when selection is kept.
		GameApp.mapView.getInput().mouseMoved(screenX, screenY);
		if (!shouldClearSelection()) {
			GameApp.mapView.getInput().getPlayerInput().mouseMoved(screenX, screenY);
		}
		Vector2 position = GameApp.mapView.getCamera().unproject(screenX, screenY);
		MapView.wrapToMap(position);
		return isEnabled();
	}
	
	@Override
	protected boolean handleTouchUp(int screenX, int screenY) {
		var order = new UnitOrder();
		order.position = GameApp.mapView.getCamera().unproject(screenX, screenY).cpy();
		MapView.wrapToMap(order.position);

		// The territory is the country under the screen point, while the position comes from the
		// wrapped world point. When the two disagree, each neighbour in ExtendedDirection.VALUES
		// is tried in order and the first one inside that territory becomes the position. If none
		// matches, the territory's centre is used.
		order.territory = GameApp.mapView.countryAt(screenX, screenY);
		
		Country other = GameApp.mapView.countryAtVector(order.position);
		if (other != order.territory) {
			fix: {
				for (ExtendedDirection dir : ExtendedDirection.VALUES) {
					touchPoint.set(order.position).add(dir.getDx(), dir.getDy());
					MapView.wrapToMap(touchPoint);
					if (GameApp.mapView.countryAtVector(touchPoint) == order.territory) {
						order.position.set(touchPoint);
						break fix;
					}
				}
				order.position.set(order.territory.getCenter());
			}
		}
		return applyOrder(order);
	}
	
	/**
	 * Cancels the tool first, so it ends even when nothing is dispatched. The result is always
	 * true, so the click is consumed whether the order is refused, gets no units or is dispatched.
	 */
	protected boolean applyOrder(UnitOrder order) {
		super.cancel();
		if (!canExecute(order)) {
			return true;
		}
		recorder.fillSquadOrders(order);
		if (order.getUnits() == null || order.getUnits().isEmpty()) {
			return true;
		}
		Dispatcher.squads.dispatch(this, order);
		order.units.forEach(SteerableUnit::resetAnimation);
		return true;
	}
	
	@Override
	public final OrderRecorder getRecorder() {
		return recorder;
	}
	
	@Override
	public String toString() {
		return cursor.name();
	}
}
