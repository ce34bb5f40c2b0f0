package ahf.lanvinia.graphics.ui.fonts;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.lanvinia.graphics.input.keys.Shortcut;
import ahf.lanvinia.graphics.input.keys.ShortcutCategory;
import app.gdx.ui.CollapsibleContainer;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * A category button. Each category has a title, which can be clicked to
 * collapse the menu.
 */
final strictfp class CategoryButton extends Button {
	/** Holds all the row in this category */
	private Array<KeybindingRow> rows;
	/** This button's parent pane */
	final ControlsPane parent;
	/** Listens for clicks on the title label */
	private ClickListener clickListener;

	/**
	 * Creates a new category button in the parent. This will add the label,
	 * collapsible container and listeners.
	 *
	 * @param parent
	 *            The parent panel/pane.
	 * @param category
	 *            The category.
	 */
	public CategoryButton(ControlsPane parent, ShortcutCategory category) {
		super(GameAssets.getSkin(), "vertical-glow");
		this.parent = parent;
		Table content = new Table();
		// The rows live in this collapsible container under the title.
		final CollapsibleContainer collapse = new CollapsibleContainer(content, true, 0.3f, Interpolation.fade);
		// Stop every event at the container so clicks inside the key rows never reach this button
		// and toggle it.
		collapse.addListener(event -> {
			event.stop();
			return false;
		});
		final Label label = new Label(category.toString(), GameAssets.getSkin(), "medium-big");
		// The listener is kept so isOver reports hovering over the title label only.
		label.addListener(clickListener = new ClickListener());
		label.setAlignment(Align.center);
		label.setTouchable(Touchable.enabled);
		add(label).grow();
		row();
		add(collapse).growX();

		// One action instance, re-added on every expand.
		final Action scrollAction = new ScrollToAction(this, parent, collapse);
		addListener(new ExpandListener(this, parent, collapse, scrollAction));
		// A ButtonGroup keeps at most one button checked by default, so expanding one category
		// unchecks the others.
		parent.group.add(this);

		// Update the layout to show all our fancy rows.
		rows = new Array<>(category.getShortcuts().length);
		for (Shortcut control: category.getShortcuts()) {
			KeybindingRow row = new KeybindingRow(control);
			parent.layout.add(row); // Switch to linked rows for animation.
			rows.add(row);

			content.add(row).grow();
			content.row();
		}
	}

	@Override
	public final boolean isOver() {
		// The stock Button constructor asks before the listener is set.
		return clickListener != null && clickListener.isOver();
	}

	/**
	 * Loads all the options in this category from the supplied settings.
	 */
	public final void loadSettings(UiSkinSettings settings) {
		rows.forEach(r -> r.loadSettings(settings));
	}

	/**
	 * Saves the shortcut settings in this category to the supplied settings.
	 *
	 * @param settings
	 *            The settings to write to.
	 */
	public final void saveSettings(UiSkinSettings settings) {
		rows.forEach(r -> r.saveSettings(settings));
	}
}
