/*
 * Ties a UI button to an order executor registered with Dispatcher.squads. Pressing the button
 * asks the recorder for a filled order, dispatches it when it has units and resets those units'
 * animations.
 */
package ahf.lanvinia.graphics.input;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import ahf.lanvinia.army.SteerableUnit;
import lanvinia.dispatch.Dispatcher;
import lanvinia.graphics.ui.GameStage;

public abstract strictfp class ButtonOrderTool implements OrderExecutor {
	private OrderRecorder recorder = OrderRecorder.NONE;

	public ButtonOrderTool() {
		Dispatcher.squads.addSquad(this);
	}

	public final void bindButton(Button button, OrderRecorder recorder) {
		this.recorder = recorder;
		// Unchecks the button at the end so each press acts once; an unchecked change, such as
		// that reset, does nothing.
		UiUtil.onChange(button, checked -> {
			if (!checked) {
				return;
			}
			var order = this.recorder.newRecord();
			// The default recorder leaves units null, so both null and empty lists skip the
			// dispatch.
			if (order.getUnits() != null && !order.getUnits().isEmpty()) {
				Dispatcher.squads.dispatch(this, order);
				order.units.forEach(SteerableUnit::resetAnimation);
			}
			button.setChecked(false);
		});
		GameStage.registerButton(button);
	}

	@Override
	public final OrderRecorder getRecorder() {
		return recorder;
	}
}
