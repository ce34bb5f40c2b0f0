package app.gdx.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;
import com.kotcrab.vis.ui.widget.VisTextField;

/**
 * Text field that records a key combination instead of text: a key pressed while it has keyboard
 * focus goes with the held modifiers to the handler, and the field shows what the handler returns.
 * A modifier key alone waits for the key it modifies.
 */
public strictfp class KeybindingInput extends VisTextField {

	/** Takes a key with its modifiers and returns the text that describes the new binding. */
	public interface KeyHandler {
		String handle(int keycode, boolean ctrl, boolean shift, boolean alt);
	}

	public KeybindingInput(String text, String styleName, KeyHandler handler) {
		super(text, styleName);
		// A capture listener runs before the field's own listener, which never sees the keys.
		addCaptureListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				event.stop();
				if (!isModifier(keycode)) setText(handler.handle(keycode, UIUtils.ctrl(), UIUtils.shift(), UIUtils.alt()));
				return true;
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				event.stop();
				return true;
			}
		});
	}

	private static boolean isModifier(int keycode) {
		switch (keycode) {
			case Keys.CONTROL_LEFT:
			case Keys.CONTROL_RIGHT:
			case Keys.SHIFT_LEFT:
			case Keys.SHIFT_RIGHT:
			case Keys.ALT_LEFT:
			case Keys.ALT_RIGHT:
				return true;
			default:
				return false;
		}
	}
}
