package ahf.lanvinia.graphics.ui.fonts;

import app.gdx.ui.CollapsibleContainer;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.kotcrab.vis.ui.FocusManager;

/**
 * Toggles the selected category button so it appears collapsed or not. After
 * expanding, this scrolls to the button.
 */
final strictfp class ExpandListener extends ChangeListener {
	/** The button linked to this listener */
	private CategoryButton button;
	/** The linked collapse layout */
	private CollapsibleContainer collapse;
	/** The action to bind after selection changes */
	private Action action;

	ExpandListener(CategoryButton button, ControlsPane parent, CollapsibleContainer collapse, Action action) {
		this.button = button;
		this.collapse = collapse;
		this.action = action;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		// Change events bubble up from child widgets; only changes of this button itself toggle
		// it.
		if (event.getTarget() != button) {
			return;
		}

		// Checked means expanded.
		collapse.setCollapsed(!button.isChecked());

		if (button.isChecked()) { // Scroll to us.
			// Starts the scroll action, which keeps the button in view until the expand transition
			// ends.
			button.addAction(action);
		}
		// Clear the VisUI focus on the stage after every toggle.
		FocusManager.resetFocus(button.getStage());
	}
}
