package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowListener;

/**
 * Keeps {@link WindowToggleButton} in sync with the opening and closing of a {@link Window}.
 */
final strictfp class WindowToggleListener implements WindowListener {
	private WindowToggleButton button;

	WindowToggleListener(final WindowToggleButton button, final ToolbarPanel toolbar) {
		this.button = button;
	}

	@Override
	public final void onShow() {
		// Reflects a show from any source, not only from this button.
		button.setChecked(true);
	}

	@Override
	public final void onHide() {
		// Unchecks the button however the window was closed.
		button.setChecked(false);
	}
}
