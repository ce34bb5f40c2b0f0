/*
 * Builds the in-game control panel: a speed icon and slider on top, and below them a row of
 * equal-size buttons for options, saving, pausing or latency, and leaving the game. The pause
 * button feeds the engine's pause count, the shutdown button asks for confirmation before
 * unloading the game, and keyboard shortcuts drive both. Each frame, act disables the pause and
 * speed controls while the engine is not running.
 */
package lanvinia.graphics.ui;

import static app.lanvinia.GameApp.engine;
import static ahf.lanvinia.app.GameAssets.getOrCreateTintedDrawable;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.graphics.input.keys.KeyBindingPair;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import app.gdx.ui.DrawableButton;
import app.gdx.ui.DynamicValue;
import ahf.gdx.core.UiUtil;

/**
 * Panel with global time-related, settings, and exit buttons.
 */
public final strictfp class GameControlsPanel extends Table {
	private PingIndicator pingIndicator;

	public final DrawableButton pauseButton;
	public final DrawableButton shutdownButton;
	public final SpeedSlider speedSlider = new SpeedSlider();

	public GameControlsPanel(final ToolbarPanel toolbar) {
		{
			shutdownButton = new DrawableButton(getOrCreateTintedDrawable("shutdown", "default"), GameAssets.getSkin(), "glow");
			UiUtil.onClick(shutdownButton, () -> {
				// Unchecks at once so the button does not stay toggled while the confirmation
				// dialog is open.
				shutdownButton.setChecked(false);

				GameStage.showConfirm(TextKey.exit, TextKey.leaveGameConfirm, GameApp::unloadGame);
			});

			pauseButton = new DrawableButton(getOrCreateTintedDrawable("pause", "default"), GameAssets.getSkin(), "glow");
			// Checking adds one to the engine's pause count and unchecking removes one, so checks
			// and unchecks must stay paired.
			UiUtil.onChange(pauseButton, paused -> {
				if (paused) {
					engine.incrementPause();
				} else {
					engine.decrementPause();
				}
			});
		}

		final var controls = new Table();
		{
			final var image = new Container(new Image(StatType.SPEED.getTintedDrawable(GameAssets.getSkin().getColor("glow")), Scaling.fit));
			image.fill();
			// The icon cell is as wide as the slider is tall.
			final var pad = DynamicValue.percentHeight(1f, speedSlider);
			controls.add(image).width(pad).growY();
			controls.add(speedSlider).grow();
		}

		{
			final var row = new Table();

			// Every cell in the button row shares one size and is at least 24 dp.
			row.defaults().uniform().grow().minSize(UiUtil.dp(24f));

			row.add(toolbar.optionsButton);
			if (toolbar.saveButton != null) {
				row.add(toolbar.saveButton);
			}

			final var singleCountryScenario = GameApp.gameInfo.hasBlackbox();
			// When game info reports hasBlackbox, a latency indicator takes the pause button's
			// slot; uniform(false) keeps it out of the shared sizing.
			if (singleCountryScenario) {
				pingIndicator = new PingIndicator();

				row.add(pingIndicator).pad(4f).uniform(false);
			} else {
				row.add(pauseButton);
			}

			row.add(shutdownButton);

			this.add(controls).grow();
			this.row();
			this.add(row).growX();
		}

		OtherShortcut.KEY_PAUSE.bindTo(() -> {
			// The shortcut toggles pause only when no ping indicator was created, which is exactly
			// when the pause button is in the row.
			if (pingIndicator == null) {
				pauseButton.toggle();
			}
		});

		final var topMostStage = GameStage.getInstance().getRoot();
		KeyBindingPair.DEFAULT.bindTo(topMostStage, () -> UiUtil.click(shutdownButton));
	}

	@Override
	public final void act(final float delta) {
		super.act(delta);

		pauseButton.setDisabled(!engine.isRunning());
		speedSlider.setDisabled(!engine.isRunning());
	}
}
