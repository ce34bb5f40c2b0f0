package ahf.lanvinia.graphics.ui.fonts;

import ahf.gdx.core.UiUtil;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.Layers;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;

/**
 * The options window allows the player to customize the application.
 */
public final strictfp class OptionsWindow extends Window {
	/** The settings being edited */
	private final UiSkinSettings initialSettings;
	/**
	 * Assigned in the constructor before any button or close action can use it.
	 */
	private SettingsTabPane settingsPane;

	public OptionsWindow() {
		super(TextKey.options, GameAssets.getSkin(), "dialog");
		setZIndex(Layers.DIALOG);
		closeOnEscape();
		setModal(true);
		getHeader().alignTitle(Align.center);
		// The settings object from the skin manager; it is written and saved only by the OK
		// button.
		initialSettings = GameAssets.getSkinManager().getSkinLoader();

		// Add the buttons, separated by growing spacers
		getButtonBar().add().grow().uniform(false, false);
		addButton(TextKey.restoreDefaults, this::restoreDefaults).uniform(false, false);
		addButton(TextKey.restore, this::restoreOriginal).uniform(false, false);
		getButtonBar().add().grow().uniform(false, false);
		addButton(TextKey.cancel.toString(), this::close);
		TextButton accept = addButton(TextKey.ok.toString(), () -> {
			// Copy the pane's values into the settings, mark them dirty, then save them to file
			// before hiding.
			settingsPane.writeSettings(initialSettings);
			initialSettings.markDirty();
			initialSettings.saveToDefaultFile();
			hide();
		}).getActor();
		getButtonBar().add().grow().uniform(false, false);

		getContentCell().setActor(settingsPane = new SettingsTabPane()).grow();

		// Closing discards edits by reloading the stored settings into the pane, since sliders
		// change values live.
		setCloseAction(() -> {
			restoreOriginal();
			GameStage.getInstance().setKeyboardFocus(null);
			hide();
		});

		// Sync the pane with the stored settings before first display; settingsPane must already
		// be set.
		restoreOriginal();
		centerWindow();
		pack();

		// Add a keybinding for the done button.
		OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(accept));
	}

	@Override
	protected final void onShow() {
		super.onShow();
		GameStage.getInstance().setKeyboardFocus(this);
		GameStage.getInstance().setScrollFocus(getScrollPane());
	}

	// Change settings
	private void applySettings(UiSkinSettings newSettings) {
		settingsPane.readSettings(newSettings);
	}

	/**
	 * Called when a reset button was pressed. This will replace current values
	 * with the default ones.
	 */
	private void restoreDefaults() {
		// Defaults are only shown and applied live; they are stored only if OK is pressed.
		applySettings(GameAssets.getSkinManager().newSkinLoader());
	}

	/**
	 * Called when the original settings need to show. This happens when the
	 * user wishes to cancel his changes.
	 */
	private void restoreOriginal() {
		applySettings(initialSettings);
	}

	@Override
	public final float getPrefHeight() {
		// Cap at 90% of the stage height, e.g. a 1000 high stage allows at most 900.
		return Math.min(super.getPrefHeight(), GameStage.getInstance().getHeight() * 0.9f);
	}

	@Override
	public final float getPrefWidth() {
		// Cap at 95% of the stage width.
		return Math.min(super.getPrefWidth(), GameStage.getInstance().getWidth() * 0.95f);
	}
}
