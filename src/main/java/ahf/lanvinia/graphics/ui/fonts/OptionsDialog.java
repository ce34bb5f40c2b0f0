/*
 * A window holding a tab panel with one OptionsPanel per tab; every panel is registered in panels.
 * The constructor fills all panels from settings. OK and Apply write each panel into settings,
 * refresh the skin asynchronously and then save. Cancel or close reverts the panels instead. When
 * a menu background is given, the dialog also shows the text and screen tabs. Saving then waits
 * until the dialog has been removed, and afterwards shows either the start overlay or a fresh
 * dialog.
 */
package ahf.lanvinia.graphics.ui.fonts;

import ahf.gdx.core.UiUtil;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.app.UiSkinSettings;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.GameStartOverlay;
import lanvinia.graphics.ui.Layers;
import lanvinia.graphics.ui.MenuBackground;
import app.gdx.ui.VTabPanel;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.util.value.VisValue;
import com.kotcrab.vis.ui.widget.color.ColorPicker;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/** A dialog with tabs for all available options. */
public final strictfp class OptionsDialog extends Window {
	/** The settings edited by this dialog */
	private final UiSkinSettings settings;
	/** Used for coloring */
	private final ColorPicker colorPicker;
	/** If {@code true}, the {@code colorPicker} is disposed on removal */
	private boolean ownsPicker = true;
	private GeneralPanel generalPanel;
	/** Stores all panels */
	private final Array<OptionsPanel> panels = new Array<>();



	/** @param background the menu background to return to when the dialog closes, or {@code null} */
	public OptionsDialog(final MenuBackground background) {
		super(TextKey.options, GameAssets.getSkin(), "dialog");

		setZIndex(Layers.DIALOG);
		closeOnEscape();
		// The picker is disposed on removal only when the dialog was opened with a menu
		// background.
		ownsPicker = background != null;
		getHeader().alignTitle(Align.center);

		settings = GameAssets.getSkinManager().getSkinLoader();
		colorPicker = new ColorPicker();

		// Tabs
		final VTabPanel tabbedPane = new VTabPanel(GameAssets.getSkin(), "glow");
		// Size the panel cell to fit both the tab bar and the active panel
		tabbedPane.getPanelCell().prefHeight(new VisValue(target
			-> Math.max(tabbedPane.getContentTable().getPrefHeight(), ((Layout)tabbedPane.getSelected()).getPrefHeight())));
		tabbedPane.getPanelCell().minHeight(new VisValue(target
			-> Math.max(tabbedPane.getContentTable().getMinHeight(), ((Layout)tabbedPane.getSelected()).getMinHeight())));
		// Buttons
		getButtonBar().add().grow().uniform(false, false);
		// Both buttons only reload the widgets; settings stays untouched until OK or Apply writes
		// to it.
		addButton(TextKey.restoreDefaults, this::restoreDefaults).uniform(false, false);
		addButton(TextKey.restore, this::revertSettings).uniform(false, false);
		getButtonBar().add().grow().uniform(false, false);

		final TextButton okButton = addButton(TextKey.ok.toString(), () -> {
			if (background == null) {
				saveSettings();
				hide();
			} else {
				// Input is disabled so the dialog cannot be clicked again while it waits for its
				// own removal.
				setTouchable(Touchable.disabled);
				GameStage.addActionAfterRemoval(this, Actions.run(() -> {
					// GameStage.getInstance() serves as the executor, so the overlay is created
					// there only after the refresh and the save have completed.
					saveSettings().thenRunAsync(() -> {
						if (background != null) { GameStage.addToStage(new GameStartOverlay(background).showDelayed()); }
					}, GameStage.getInstance());
				}));

				// The display mode change is posted on its own and does not wait for the save
				// chain.
				if (generalPanel != null) { generalPanel.applyDisplayMode(background); }
			}
		}).getActor();

		if (background != null) {
			final TextButton applyButton = addButton(TextKey.apply.toString(), () -> {
				setTouchable(Touchable.disabled);
				GameStage.addActionAfterRemoval(this, Actions.run(() -> {
					saveSettings().thenRunAsync(() -> {
						// The replacement dialog is built after saving, so its constructor reads
						// the values just written.
						GameStage.showActor(new OptionsDialog(background));
					}, GameStage.getInstance());
				}));

				generalPanel.applyDisplayMode(background);
			}).getActor();

			// Passed to the text tab so that it can disable both OK and Apply.
			final Consumer<Boolean> disableButtons = disabled -> {
				okButton.setDisabled(disabled);
				applyButton.setDisabled(disabled);
			};

			// Add tabs
			tabbedPane.addTab(TextKey.text, addPanel(new FontSettingsWidget(colorPicker, disableButtons)));

			generalPanel = new GeneralPanel(colorPicker);
			tabbedPane.addTab(TextKey.screen, addPanel(generalPanel));
		}

		addButton(TextKey.cancel.toString(), this::close);
		getButtonBar().add().grow().uniform(false, false);

		tabbedPane.addTab(TextKey.audio, addPanel(new AudioPane()));

		if (GameApp.isDesktop()) {
			tabbedPane.addTab(TextKey.keybindings, addPanel(new ControlsPane()));
		}

		tabbedPane.addTab(TextKey.map, addPanel(new MapColorPanel(colorPicker)));

		if (!GameSetting.isEditable()) {
			tabbedPane.addTab(TextKey.customGames, addPanel(new SettingsTabPane()));
		}

		// Finish up
		getContentCell().setActor(tabbedPane).grow();
		// Reverting matters because some panels edit live objects; MapColorPanel.readSettings
		// reloads the map colors that were changed but not saved.
		setCloseAction(() -> {
			revertSettings();
			GameStage.getInstance().setKeyboardFocus(null);
			if (background == null) {
				hide();
			} else {
				setTouchable(Touchable.disabled);
				GameStage.showAfterHide(this, new GameStartOverlay(background).showDelayed());
			}
		});
		// Fills every panel from the current settings before the first layout.
		revertSettings();
		centerWindow();
		pack();

		// The accept key clicks OK, so it follows exactly the same save path.
		OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(okButton));
	}


	@Override protected final void onShow() {
		super.onShow();
		GameStage.getInstance().setKeyboardFocus(this);
		GameStage.getInstance().setScrollFocus(getScrollPane());
	}


	/** Updates all {@link #panels} with the given settings */
	private void applySettings(final UiSkinSettings settings) {
		// Panels are visited in the order they were added, which is the tab order.
		panels.forEach(panel -> panel.readSettings(settings));
	}

	/** Loads the default settings into all panels. */
	private void restoreDefaults() {
		applySettings(GameAssets.getSkinManager().newSkinLoader());
		// The window options live in preferences, so they are reset separately from the skin
		// settings.
		if (generalPanel != null) { generalPanel.resetWindow(); }
	}

	/** Restores settings from {@link #settings}. */
	private void revertSettings() {
		applySettings(settings);
	}


	@Override public final boolean remove() {
		// The picker is disposed before the actor leaves the stage.
		if (ownsPicker) { colorPicker.dispose(); }
		return super.remove();
	}


	/** Writes all panels into {@link #settings}, applies them and saves them afterwards. */
	private CompletableFuture<Void> saveSettings() {
		// Every panel writes first, then the settings are marked dirty, and they are saved to file
		// only after the skin refresh completes.
		panels.forEach(panel -> panel.writeSettings(settings));

		settings.markDirty();
		return GameAssets.getSkinManager().refreshAsync().thenRun(settings::saveToDefaultFile);
	}


	/** Keeps the panel for saving and returns it, so it can go straight into a tab. */
	private <P extends OptionsPanel> P addPanel(final P panel) {
		panels.add(panel);
		return panel;
	}


	@Override public final void act(final float delta) {
		super.act(delta);
		// Packing every frame lets the window resize as tabs switch or their content changes.
		pack();
	}


	@Override public final float getPrefHeight() {
		// Capped at 90% of the stage height, so a 1080-pixel stage gives at most 972. The width is
		// capped at 95% of the stage width.
		return Math.min(super.getPrefHeight(), GameStage.getInstance().getHeight() * 0.9f);
	}

	@Override public final float getPrefWidth() {
		return Math.min(super.getPrefWidth(), GameStage.getInstance().getWidth() * 0.95f);
	}
}
