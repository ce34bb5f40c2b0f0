/*
 * Modal dialog for choosing the country to play. It hosts a CountrySelectPanel with options,
 * restore, cancel and confirm buttons. On confirm it plays its hide animation and then writes the
 * panel's choices into the launcher's scenario. The United Nations entry enters the game at once
 * as a guest; any other country first runs the map's focus action toward it and enters as host
 * when that ends.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.graphics.overlay.MapLayer;
import ahf.lanvinia.graphics.ui.fonts.OptionsWindow;
import ahf.gdx.action.TargetWatchAction;
import ahf.gdx.action.TransitionActions;
import app.gdx.ui.DrawableButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.kotcrab.vis.ui.FocusManager;

final strictfp class ChooseCountryDialog extends Dialog {

	private CountrySelectPanel countryPanel;
	/**
	 * Supplies the scenario that submit fills in and hands to GameApp.enterGame.
	 */
	private ChooseCountryLauncher launcher;

	public ChooseCountryDialog(final ChooseCountryLauncher launcher) {
		super(TextKey.chooseCountry, GameAssets.getSkin(), "dialog");
		this.launcher = launcher;
		closeOnEscape();
		countryPanel = new CountrySelectPanel();

		final DrawableButton optionsBtn = new DrawableButton(GameAssets.getOrCreateTintedDrawable("options", "default"),
				GameAssets.getSkin(), "glow");
		UiUtil.onClick(optionsBtn, () -> {
			new OptionsWindow().show(GameStage.getInstance());
		});

		this.addButton(optionsBtn);
		this.addButton(TextKey.restore, countryPanel::reset);
		this.addButton(TextKey.cancel, this::close);

		final TextButton confirmButton = this.addButton(TextKey.confirm).getActor();
		UiUtil.onClick(confirmButton, () -> {
			// Confirm does nothing with no selection, since submit reads the selected country.
			if (!countryPanel.hasSelection()) {
				return;
			}
			// Disabled so a second click or the accept key cannot queue another submit while the
			// hide animation runs.
			confirmButton.setDisabled(true);
			// The sequence runs submit only after the hide animation has finished.
			hide(Actions.sequence(hideAction.get(), Actions.run(this::submit)));
		});

		getContentCell().setActor(countryPanel).grow();
		centerWindow();
		pack();
		this.setShowAction(TransitionActions::zoomIn);
		// The accept key clicks the button, so it passes the same selection check and disabling as
		// a mouse click.
		OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(confirmButton));
	}

	@Override
	public final float getPrefHeight() {
		// Follows the stage size; for example, a stage 1080 high gives a dialog 972 high.
		return GameStage.getInstance().getHeight() * 0.9f;
	}

	@Override
	protected final void onShow() {
		super.onShow();
		// Keyboard focus on the dialog lets its key bindings, such as accept, reach it.
		getStage().setKeyboardFocus(this);
	}

	@Override
	public final void hide(final Action action) {
		super.hide(action);
		Gdx.input.setOnscreenKeyboardVisible(false);
		FocusManager.resetFocus(GameStage.getInstance());
		GameStage.getInstance().unfocusAll();
	}

	@Override
	protected final void close() {
		// Cancel comes here, so backing out of the country choice calls GameApp.unloadGame before
		// the normal close.
		GameApp.unloadGame();
		super.close();
	}

	private void submit() {
		countryPanel.applyTo(launcher.scenario);
		GameApp.mapView.setOverlay(MapLayer.MAP_COUNTRIES.getOverlay());
		final Country country = countryPanel.getSelectedState();

		launcher.scenario.setRegion(country.getIndex());

		// The United Nations entry gets a camera reset and guest mode with no focus animation.
		if (country.isUnitedNations()) {
			GameApp.mapView.getCamera().reset();

			GameApp.enterGame(launcher.scenario, GameMode.GUEST);
			Journal.getInstance().relayout();
		} else {
			final Action completeNotification = GameApp.mapView.getInput().createFocusAction(country);

			// Actions.sequence starts the run step only after the wrapped focus action ends, so
			// the game is entered as host once the map has moved to the country.
			GameStage.addStageAction(Actions.sequence(new TargetWatchAction(completeNotification), Actions.run(() -> {
				GameApp.enterGame(launcher.scenario, GameMode.HOST);
				Journal.getInstance().relayout();
			})));
		}
	}
}
