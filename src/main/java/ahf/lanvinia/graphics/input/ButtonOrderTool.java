package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import ahf.lanvinia.army.SteerableUnit;
import lanvinia.dispatch.Dispatcher;
import lanvinia.graphics.ui.GameStage;

public abstract strictfp class ButtonOrderTool implements OrderExecutor {
	private OrderRecorder recorder = OrderRecorder.NONE;

	public ButtonOrderTool() {
		Dispatcher.register(this);
	}

	/**
	 * Acts only when the button becomes checked. It publishes the recorder's new order if it has
	 * units, then unchecks the button. The change event that follows returns early.
	 */
	public final void bind(Button button, OrderRecorder recorder) {
		this.recorder = recorder;
		button.onChange(checked -> {
			if (!checked) {
				return;
			}
			var order = this.recorder.newRecord();
			if (order.getUnits() != null && !order.getUnits().isEmpty()) {
				Dispatcher.publish(this, order);
				order.units.forEach(SteerableUnit::resetAnimation);
			}
			button.setChecked(false);
		});
		button.register(GameStage::registerButton);
	}

	@Override
	public final OrderRecorder getRecorder() {
		return recorder;
	}
}
