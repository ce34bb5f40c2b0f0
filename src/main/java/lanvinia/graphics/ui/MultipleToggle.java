package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import app.gdx.ui.LabeledImageButton;

/**
 * Toggle that allows several squads to be checked at once. When unchecked, only one squad can be
 * checked at a time. The shift key toggles it as well.
 */
strictfp final class MultipleToggle extends LabeledImageButton {

	final SquadTable panel;

	/**
	 * Starts unchecked, so one squad at a time. The shift listener sits on ScreenHost rather than
	 * on this button.
	 */
	public MultipleToggle(SquadTable parent) {
		super(null, TextKey.multiple, GameAssets.getSkin());

		this.panel = parent;
		this.addListener(new MultipleToggleListener(this, parent));
		this.setChecked(false);
		GameStage.getInstance().addListener(new ShiftKeyListener(this, parent));
	}
}
