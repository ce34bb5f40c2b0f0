/*
 * Keeps the squad group's check limit in step with the multiple toggle: no limit (-1) while it is
 * checked, one button while it is not. This runs on every change, including flips made by the
 * shift key.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final strictfp class MultipleToggleListener extends ChangeListener {

	private MultipleToggle toggle;

	MultipleToggleListener(MultipleToggle multipleToggle, SquadTable parent) {
		this.toggle = multipleToggle;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		if (toggle.isChecked()) {
			toggle.panel.squadGroup.setMaxCheckCount(-1);
		} else {
			toggle.panel.squadGroup.setMaxCheckCount(1);
		}
	}

}
