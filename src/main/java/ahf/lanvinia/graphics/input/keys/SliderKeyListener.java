/*
 * Lets squad selection keys set a slider while the given condition holds: digit keys jump to fixed
 * fractions and plus or minus nudge the value. The checks run in order, the first matching
 * shortcut wins, and a match marks the event handled by returning true.
 */
package ahf.lanvinia.graphics.input.keys;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import java.util.function.BooleanSupplier;

final strictfp class SliderKeyListener extends InputListener {
	private BooleanSupplier condition;
	private Slider slider;
	
	SliderKeyListener(BooleanSupplier condition, Slider slider) {
		this.condition = condition;
		this.slider = slider;
	}
	
	@Override
	public final boolean keyDown(InputEvent event, int keycode) {
		// When the condition is false, the key passes on untouched to other listeners.
		if (!condition.getAsBoolean())
			return false;
		if (SquadSelectionShortcut.SQUAD_SELECTION_0.bindings.matches(keycode)) {
			// Key 0 selects the whole range, while keys 1 to 9 below pick tenths, so 3 gives 0.3.
			UiUtil.setPercent(slider, 1f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_1.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .1f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_2.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .2f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_3.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .3f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_4.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .4f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_5.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .5f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_6.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .6f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_7.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .7f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_8.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .8f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_9.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, .9f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_PLUS.bindings.matches(keycode)) {
			// Steps of 0.075 from the current value: 0.5 becomes 0.575 for plus, or 0.425 for
			// minus.
			UiUtil.setPercent(slider, slider.getPercent() + .075f);
		} else if (SquadSelectionShortcut.SQUAD_SELECTION_MINUS.bindings.matches(keycode)) {
			UiUtil.setPercent(slider, slider.getPercent() - .075f);
		} else {
			// Keys that belong to no checked shortcut, such as the SQUAD_SELECTION_NEXT binding,
			// are not consumed.
			return false;
		}
		return true;
	}
}
