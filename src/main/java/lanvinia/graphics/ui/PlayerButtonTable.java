/*
 * Builds one vertical text button per window toggle of the top bar, one per row. Clicking a copy
 * toggles its source, and changes of the source set the copy's checked state, so both stay in
 * step.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import ahf.lanvinia.app.GameAssets;

/**
 * Contains toggle buttons mirroring the window toggles of the {@link GameHud}.
 */
final strictfp class PlayerButtonTable extends ObserverTable {

	public PlayerButtonTable(CountrySelectionPane pane) {
		for (final WindowToggleButton b : Journal.getInstance().topBar.getToggles()) {
			final TextButton textButton = new TextButton(b.titleLabel.getText().toString(),
					GameAssets.getSkin(), "vertical-player");

			UiUtil.onClick(textButton, b::toggle);
			UiUtil.onChange(b, textButton::setChecked);
			this.add(textButton).grow();
			this.row();
		}
	}
}
