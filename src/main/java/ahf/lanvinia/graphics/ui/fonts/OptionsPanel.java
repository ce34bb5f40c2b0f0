/*
 * Base for every options tab: a scroll pane over a content table that subclasses fill, plus a
 * read/write contract for UiSkinSettings.
 */
package ahf.lanvinia.graphics.ui.fonts;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.UiSkinSettings;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/** A scroll pane wrapping a content table. */
public abstract class OptionsPanel extends ScrollPane {
	protected Table content = new Table();



	public OptionsPanel() {
		// The field initializer for content runs only after super returns, so the actor is set
		// afterwards.
		super(null, GameAssets.getSkin(), "glow");
		setActor(content);
	}


	abstract void writeSettings(final UiSkinSettings settings);

	abstract void readSettings(final UiSkinSettings settings);
}
