/*
 * Reacts to a tab button's check state: when checked it shows the tab's content in the panel, sets
 * the selected icon and runs the optional callback with the content; when unchecked it restores
 * the plain icon.
 */
package app.gdx.ui;

import ahf.gdx.core.Callback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

final strictfp class TabSelectListener extends ChangeListener {

	private VTabPanel panel;
	private Button tab;
	private Actor content;
	private Image tabIcon;
	private Callback callback;


	TabSelectListener(VTabPanel panel, Button tab, Actor content, Image tabIcon, Callback callback) {
		this.panel = panel;
		this.tab = tab;
		this.content = content;
		this.tabIcon = tabIcon;
		this.callback = callback;
	}

	@Override
	public final void changed(ChangeEvent event, Actor actor) {
		if (tab.isChecked()) {
			panel.contents.switchTo(content);
			tabIcon.setDrawable(panel.style.tabSelected);
			if (callback != null) callback.callback(content);
		} else {
			tabIcon.setDrawable(panel.style.tab);
		}
		// Runs in both branches, so the last tab whose state changed becomes the selected button.
		panel.selectedButton = tab;
	}

}
