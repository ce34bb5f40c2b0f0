package ahf.lanvinia.graphics.ui.fonts;

import ahf.lanvinia.app.UiSkinSettings;
import ahf.lanvinia.graphics.input.keys.ShortcutCategory;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import app.gdx.ui.ColumnLinkageLayout;

/**
 * This is the controls pane. It provides a list of collapsible categories
 * ({@link CategoryButton}), each of which lists a set of shortcuts.
 */
public final strictfp class ControlsPane extends OptionsPanel {
	/**
	 * This group is used to ensure only one category is collapsed/expanded at
	 * any given time.
	 */
	protected final ButtonGroup<Button> group = new ButtonGroup<>();
	/**
	 * To handle the collapse/expand transitions, we need the same layout as the
	 * table.
	 */
	protected ColumnLinkageLayout layout = new ColumnLinkageLayout();
	/** This array holds all the category buttons in this panel */
	private Array<CategoryButton> categories;

	public ControlsPane() {
		// Allow every category to be collapsed at once
		group.setMinCheckCount(0);
		categories = new Array<>();
		// One CategoryButton per category, in enum order, each on its own row.
		for (ShortcutCategory category: ShortcutCategory.values()) {
			content.row();
			CategoryButton button = new CategoryButton(this, category);
			categories.add(button);
			content.add(button).grow();
		}

		// An empty style has no drawables, so the pane draws no background or scrollbar.
		setStyle(new ScrollPane.ScrollPaneStyle());
	}

	/**
	 * Each category saves its own rows.
	 */
	@Override
	public final void writeSettings(UiSkinSettings settings) {
		// Save all the categories.
		categories.forEach(category -> category.saveSettings(settings));
	}

	/**
	 * Each category reloads its rows and their displayed key texts.
	 */
	@Override
	public final void readSettings(UiSkinSettings settings) {
		// Refresh all the categories.
		categories.forEach(category -> category.loadSettings(settings));
	}
}
