/*
 * Unit-selection button showing a unit's outline icon. setSelected(true) locks it by stacking a
 * faded lock icon on top and dimming the button and icon; setSelected(false) reverses this.
 */
package lanvinia.graphics.ui;

import static ahf.gdx.core.UiUtil.dp;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Scaling;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.army.UnitType;
import ahf.gdx.action.FadeAction;

final strictfp class UnitButton extends Button {

	/**
	 * Alpha 0.6 dims both the button and its icon while locked.
	 */
	private final static Color	DIMMED_COLOR	= new Color(1f, 1f, 1f, 0.6f);
	private final static Color	FULL_COLOR		= Color.WHITE;

	private final UnitType		unit;

	private final Stack			stack;

	private final Image			lockIcon;

	private final Image			icon;
	private boolean				selected;

	public UnitButton(UnitType unit) {
		super(GameAssets.getSkin(), "glow");

		this.unit = unit;

		stack = new Stack();
		icon = new Image(unit.getOutline(null), Scaling.fit);
		icon.setFillParent(true);
		icon.setColor(FULL_COLOR);

		// The lock icon is made once but only enters the stack when the button is locked.
		lockIcon = new Image(GameAssets.getOrCreateTintedDrawable("lock", "default"), Scaling.fit);
		lockIcon.setColor(1f, 1f, 1f, 0.25f);
		lockIcon.setFillParent(true);

		stack.add(icon);

		add(stack).pad(dp(4)).grow().center();
	}

	public UnitType getUnit() {
		return unit;
	}

	/**
	 * Despite its name, the argument is the lock state. Repeating the current state returns early,
	 * so animations do not restart and the lock icon is not stacked twice.
	 */
	public void setSelected(boolean locked) {
		if (selected == locked)
			return;
		this.selected = locked;

		if (locked) {
			// Clears any pending fade-out-and-remove sequence first; otherwise it could remove the
			// lock icon that was just added again.
			lockIcon.clearActions();
			stack.add(lockIcon);
			lockIcon.addAction(FadeAction.fadeIn());
			addAction(Actions.color(DIMMED_COLOR, 0.7f));
			icon.addAction(Actions.color(DIMMED_COLOR, 0.7f));
		} else {
			// The lock icon fades out and then leaves the stack, so the next lock can add it again
			// cleanly.
			lockIcon.addAction(Actions.sequence(FadeAction.fadeOut(), Actions.removeActor()));
			addAction(Actions.color(Color.WHITE, 0.7f));
			icon.addAction(Actions.color(FULL_COLOR, 0.7f));
		}
	}
}
