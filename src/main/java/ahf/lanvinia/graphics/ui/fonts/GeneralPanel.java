/*
 * Builds the screen tab of the options dialog. On desktop it adds a fullscreen checkbox and a
 * window size selector, both stored in the "config.xml" preferences rather than in UiSkinSettings.
 * On every platform it adds a UI scale slider, five color buttons and a notifications checkbox.
 * readSettings copies values into the widgets, writeSettings copies them back and flushes the
 * preferences, and applyDisplayMode switches the real window mode on the render thread.
 */
package ahf.lanvinia.graphics.ui.fonts;

import app.gdx.ui.HeaderLabel;
import it.unimi.dsi.fastutil.ints.IntIntPair;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.app.UiSkinSettings;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.MenuBackground;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.sorting.CentroidCalculator;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.DecimalLabeledSlider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.gdx.ui.ColorButton;
import com.kotcrab.vis.ui.widget.color.ColorPicker;

/** A panel for configuring miscellaneous options. */
public final strictfp class GeneralPanel extends OptionsPanel {
	private final UiSkinSettings settings;
	private final ColorButton defaultColor;
	private final ColorButton playerColor;
	private final ColorButton allyColor;
	private final ColorButton neutralColor;
	private final ColorButton enemyColor;
	private final CheckBox notificationsBox;
	private final DecimalLabeledSlider uiScaleSlider;
	/**
	 * Assigned only on desktop. Later methods check it for null before touching fullscreenBox,
	 * windowSizeBox and modes, which stay null on other platforms.
	 */
	private Preferences preferences;
	private CheckBox fullscreenBox;
	private SelectBox<DisplayModeItem> windowSizeBox;
	private OrderedSet<DisplayModeItem> modes;



	public GeneralPanel(final ColorPicker picker) {
		// Used here only to seed the widgets' starting values; readSettings and writeSettings work
		// on the settings object passed to them.
		settings = GameAssets.getSkinManager().getSkinLoader();

		final Table table = new Table();
		// Two columns: labels right-aligned in column 0, and widgets left-aligned in column 1 with
		// a uniform width.
		table.columnDefaults(0).grow().right().padRight(UiUtil.dp(8f));
		table.columnDefaults(1).uniformX().grow().left();

		if (GameApp.isDesktop()) {
			preferences = Gdx.app.getPreferences("config.xml");
			table.defaults().pad(UiUtil.dp(4f));

			table.add(new HeaderLabel(TextKey.fullscreen, GameAssets.getSkin(), "bold").right());
			fullscreenBox = new CheckBox("", GameAssets.getSkin(), "glow");
			// When no FULLSCREEN key has been saved yet, the game defaults to fullscreen.
			fullscreenBox.setChecked(preferences.getBoolean("FULLSCREEN", true));
			table.add(fullscreenBox).fill(false);
			table.row();

			// Window size
			table.add(new HeaderLabel(TextKey.windowSize, GameAssets.getSkin(), "bold").right());
			windowSizeBox = new SelectBox<>(GameAssets.getSkin(), "glow");
			table.add(windowSizeBox).growX();

			// Sort the available modes by width, then by height
			modes = new OrderedSet<>();
			for (final DisplayMode mode : Gdx.graphics.getDisplayModes()) {
				// Modes with the same size but different refresh rates become equal pairs here.
				modes.add(new DisplayModeItem(mode));
			}
			// Width is compared first and height breaks ties, so 1920x1080 and 1920x1200 are
			// ordered by their heights.
			modes.sort(CentroidCalculator.descendingByInt(IntIntPair::firstInt).thenComparing(CentroidCalculator.descendingByInt(IntIntPair::secondInt)));
			windowSizeBox.setItems(modes.toArray(new DisplayModeItem[0]));

			final DisplayMode defaultResolution = Gdx.graphics.getDisplayMode();
			// Looks up the saved size and falls back to the monitor's current width and height
			// when either key is missing.
			windowSizeBox.setSelected(modes.findEqual(new DisplayModeItem(preferences.getInteger("SCREEN_WIDTH", defaultResolution.width), preferences
				.getInteger("SCREEN_HEIGHT", defaultResolution.height))));
			table.row();
		}

		// Add to the pane
		content.add().grow();
		content.add(table).pad(UiUtil.dp(4f)).grow();
		content.add().grow();

		table.add(new HeaderLabel(TextKey.uiScale, GameAssets.getSkin(), "bold").right());
		uiScaleSlider = new DecimalLabeledSlider(GameAssets.getSkin(), "glow-horizontal", "default", 0.5f, 2f, 1, settings
			.getUiScale());
		table.add(uiScaleSlider).fill(true, false);
		table.row();

		table.add(new HeaderLabel(TextKey.uiDefault, GameAssets.getSkin(), "bold").right());
		// The button gets a copy, so the stored default color changes only when writeSettings
		// runs.
		defaultColor = new ColorButton(settings.getDefaultColor().cpy(), picker, TextKey.uiDefault);
		table.add(defaultColor).expand(false, true).minSize(UiUtil.dp(22f));
		table.row();

		table.add(new HeaderLabel(TextKey.uiPlayer, GameAssets.getSkin(), "bold").right());
		playerColor = new ColorButton(settings.getPlayerColor().cpy(), picker, TextKey.uiPlayer);
		table.add(playerColor).expand(false, true).minSize(UiUtil.dp(22f));
		table.row();

		table.add(new HeaderLabel(TextKey.uiAlly, GameAssets.getSkin(), "bold").right());
		allyColor = new ColorButton(settings.getAllyColor().cpy(), picker, TextKey.uiAlly);
		table.add(allyColor).expand(false, true).minSize(UiUtil.dp(22f));
		table.row();

		table.add(new HeaderLabel(TextKey.uiNeutral, GameAssets.getSkin(), "bold").right());
		neutralColor = new ColorButton(settings.getNeutralColor().cpy(), picker, TextKey.uiNeutral);
		table.add(neutralColor).expand(false, true).minSize(UiUtil.dp(22f));
		table.row();

		table.add(new HeaderLabel(TextKey.uiEnemy, GameAssets.getSkin(), "bold").right());
		enemyColor = new ColorButton(settings.getEnemyColor().cpy(), picker, TextKey.uiEnemy);
		table.add(enemyColor).expand(false, true).minSize(UiUtil.dp(22f));

		final Table acTable = new Table();
		acTable.add(new HeaderLabel(TextKey.showNotifications, GameAssets.getSkin(), "bold").right()).grow().padRight(UiUtil.dp(4f));
		notificationsBox = new CheckBox("", GameAssets.getSkin(), "glow");
		notificationsBox.setChecked(settings.areNotificationsOn());
		acTable.add(notificationsBox).expand().left();

		// Adds a spacer row spanning all three columns, then the notifications row centered
		// between empty cells, then another full-width spacer.
		content.row();
		content.add().grow().colspan(3);
		content.row();
		content.add().grow();
		content.add(acTable).grow().pad(UiUtil.dp(8f));
		content.add().grow();
		content.row();
		content.add().grow().colspan(3);
	}


	/**
	 * Window options go to preferences, not to the settings object, and are written only on
	 * desktop.
	 */
	@Override public final void writeSettings(final UiSkinSettings settings) {
		settings.setUiScale(uiScaleSlider.getValue());
		settings.setDefaultColor(defaultColor.getColor());
		settings.setPlayerColor(playerColor.getColor());
		settings.setAllyColor(allyColor.getColor());
		settings.setNeutralColor(neutralColor.getColor());
		settings.setEnemyColor(enemyColor.getColor());
		settings.setNotifications(notificationsBox.isChecked());

		if (preferences != null) {
			final DisplayModeItem mode = windowSizeBox.getSelected();
			preferences.putBoolean("FULLSCREEN", fullscreenBox.isChecked());
			preferences.putInteger("SCREEN_WIDTH", mode.firstInt());
			preferences.putInteger("SCREEN_HEIGHT", mode.secondInt());
			// Without flush, the puts would stay in memory and the next launch would not see the
			// new window mode.
			preferences.flush();
		}
	}

	/**
	 * Called by the dialog both to revert and to load defaults.
	 */
	@Override public final void readSettings(final UiSkinSettings settings) {
		uiScaleSlider.setValue(settings.getUiScale());
		defaultColor.setColor(settings.getDefaultColor());
		playerColor.setColor(settings.getPlayerColor());
		allyColor.setColor(settings.getAllyColor());
		neutralColor.setColor(settings.getNeutralColor());
		enemyColor.setColor(settings.getEnemyColor());
		notificationsBox.setChecked(settings.areNotificationsOn());

		if (preferences != null) {
			// Re-reading the preferences here lets a revert also undo window edits that were never
			// saved.
			fullscreenBox.setChecked(preferences.getBoolean("FULLSCREEN", true));
			final DisplayMode defaultResolution = Gdx.graphics.getDisplayMode();
			windowSizeBox.setSelected(modes.findEqual(new DisplayModeItem(preferences.getInteger("SCREEN_WIDTH", defaultResolution.width), preferences
				.getInteger("SCREEN_HEIGHT", defaultResolution.height))));
		}
	}


	/** Applies the chosen display mode and refreshes the menu background. */
	public final void applyDisplayMode(final MenuBackground background) {
		if (preferences == null) { return; }
		// Runs on the render thread on a later frame. It changes the mode first and then refreshes
		// the display scaling and the background viewport, in that order.
		Gdx.app.postRunnable(() -> {
			if (fullscreenBox.isChecked()) {
				// Fullscreen always uses the monitor's current mode; the selected window size
				// applies only in windowed mode.
				Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
			} else {
				final DisplayModeItem mode = windowSizeBox.getSelected();
				Gdx.graphics.setWindowedMode(mode.firstInt(), mode.secondInt());
			}
			GameStage.displayScaling.refresh();
			background.updateViewport();
		});
	}

	/** Resets the window options to fullscreen at the current display mode */
	public final void resetWindow() {
		// The dialog calls this after loading defaults, because those defaults do not cover the
		// window options kept in preferences.
		if (preferences != null) {
			fullscreenBox.setChecked(true);
			windowSizeBox.setSelected(modes.findEqual(new DisplayModeItem(Gdx.graphics.getDisplayMode())));
		}
	}
}
