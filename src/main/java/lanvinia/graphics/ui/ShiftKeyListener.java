/*
 * Flips the multiple toggle on a shift press and again on release, so holding shift inverts the
 * selection mode until the key is let go. Returning false leaves both events unhandled for other
 * listeners.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;

final strictfp class ShiftKeyListener extends InputListener {

	private MultipleToggle toggle;

	ShiftKeyListener(MultipleToggle multipleToggle, SquadTable parent) {
		this.toggle = multipleToggle;
	}

	@Override
	public final boolean keyDown(InputEvent event, int keycode) {
		if (UIUtils.shift(keycode)) {
			toggle.toggle();
		}
		return false;
	}

	@Override
	public final boolean keyUp(InputEvent event, int keycode) {
		if (UIUtils.shift(keycode)) {
			toggle.toggle();
		}
		return false;
	}

}
