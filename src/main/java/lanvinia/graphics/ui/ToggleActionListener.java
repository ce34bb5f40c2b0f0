package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.kotcrab.vis.ui.FocusManager;

/**
 * Expands a trade offer panel while its action button is checked and collapses it otherwise. After
 * expanding, the scroll action keeps the panel in view.
 */
final strictfp class ToggleActionListener extends ChangeListener {
	/** The panel whose action button toggles it */
	private final TradeOfferPanel panel;
	/** The action added to the button after expanding */
	private final Action action;

	ToggleActionListener(TradeOfferPanel panel, NationListTable list, Action action) {
		this.panel = panel;
		this.action = action;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		// Change events bubble up from child widgets; only changes of the button itself toggle it.
		if (event.getTarget() != panel.actionButton) {
			return;
		}

		// Checked means expanded.
		panel.expander.setCollapsed(!panel.actionButton.isChecked());

		if (panel.actionButton.isChecked()) {
			// Runs until the expand transition is done.
			panel.actionButton.addAction(action);
		}
		// Clear the VisUI focus on the stage after every toggle.
		FocusManager.resetFocus(panel.actionButton.getStage());
	}
}
