package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.MusicTrack;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.core.DisposableArray;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.overlay.MapLayer;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitStack;
import ahf.gdx.action.DelayedAction;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.UiUtil;
import ahf.gdx.event.Subscription;
import app.gdx.ui.HTabPanel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Disposable;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Full-screen menu overlay from which game sessions are started, either
 * directly or through a setup screen. While a session is prepared a loading
 * panel is shown.
 **/
public final strictfp class GameStartOverlay extends Container<Actor> implements Disposable {
	/** The overlay that was shown last; cleared when it is removed. */
	public static GameStartOverlay instance;

	private Dispatcher dispatcher;

	protected final MenuBackground menuBackground;

	/** Disposed once a game session has been entered or the overlay is disposed. */
	public final DisposableArray disposables = new DisposableArray();

	/**
	 * Create a new GameStartOverlay on a fresh background that runs the given
	 * action once it has faded in.
	 *
	 * @param introAction
	 */
	private GameStartOverlay(Runnable introAction) {
		this(new MenuBackground());
		menuBackground.fadeIn(introAction);
	}

	/**
	 * Create a new GameStartOverlay.
	 *
	 * @param menuBackground
	 */
	public GameStartOverlay(MenuBackground menuBackground) {
		this.menuBackground = menuBackground;
		this.setZIndex(Layers.OVERLAY);
		this.setFillParent(true);
		this.fill();
		this.dispatcher = GameApp.platform.createDispatcher(this);
	}

	/**
	 * The replacement shares this overlay's background. This overlay is disposed, so it can no
	 * longer launch.
	 */
	public final GameStartOverlay recreate() {
		dispose();
		return new GameStartOverlay(menuBackground).showDelayed();
	}

	/** Set once the overlay is disposed or a launch is under way. */
	protected boolean disposed;

	@Override
	public final void dispose() {
		disposed = true;
		this.setTouchable(Touchable.disabled);
		this.disposables.dispose();
	}

	/**
	 * Disposing first blocks launches and touch input before the content swap is queued.
	 */
	public final void replaceContent(Actor content) {
		dispose();
		menuBackground.updateViewport();
		GameStage.addPendingRunnable(() -> GameStage.showAfterHide(this, content));
	}

	/**
	 * Registers this overlay as the current instance through the dispatcher and
	 * starts loading the world map after a short delay.
	 */
	public final GameStartOverlay showDelayed() {
		// The instance is assigned through the dispatcher rather than directly. The world map load
		// starts two seconds later.
		dispatcher.dispatch(() -> {
			GameStartOverlay.instance = this;
			GameStage.addStageAction(Actions.delay(2f, Actions.run(GameAssets::loadWorldMap)));
		});
		return this;
	}

	/**
	 * Loads the game assets behind the menu background, shows the overlay and,
	 * if wanted, offers the tutorial. Plays the intro music.
	 */
	public static void startNewGame() {
		MenuBackground tasks = new MenuBackground();
		tasks.fadeIn(() -> GameStage.addStageAction(new DelayedAction(1, () -> {
			// This flag is true only while assets load. The continuation runs on the ScreenHost
			// executor, and both stages route failures to the crash handler.
			GameApp.inBackground = true;
			GameAssets.loadAll()
					.exceptionally(GameApp.crashHandler::handle)
					.thenRunAsync(() -> {

						GameApp.inBackground = false;
						GameStartOverlay overlay = new GameStartOverlay(tasks);
						GameStage.addStageAction(new DelayedAction(1, Actions.run(() -> {
							GameStage.addToStage(overlay);
						})));
						// Every choice in the dialog, including closing it, ends in either
						// showDelayed or startTutorial.
						if (GameAssets.getSkinManager().getSkinLoader().shouldShowWelcome()) {
							Dialog welcomeDialog =
									new Dialog(TextKey.welcome, GameAssets.getSkin(), "dialog");
							welcomeDialog.button(TextKey.no, overlay::showDelayed);
							welcomeDialog.button(TextKey.yes, overlay::startTutorial);
							welcomeDialog.setCloseAction(() -> {
								overlay.showDelayed();
								welcomeDialog.hide();
							});
							welcomeDialog.closeOnEscape();
							welcomeDialog.setText(TextKey.warnTutorial);
							welcomeDialog.getContentTable().pad(UiUtil.dp(8));
							welcomeDialog.show(GameStage.getInstance(), Actions.delay(1,
									TransitionActions.zoomIn(0.7f, Interpolation.swingOut)));
							welcomeDialog.centerWindow();
							GameAssets.getSkinManager().getSkinLoader().markShown();
						} else {
							overlay.showDelayed();
						}
					}, GameStage.getInstance()).exceptionally(GameApp.crashHandler::handle);
		})));
		MusicTrack.intro.loadNow();
		MusicTrack.intro.play();
	}

	public static void openAfter(Runnable introAction) {
		GameStage.showActor(new GameStartOverlay(introAction).showDelayed());
		MusicTrack.intro.play();
	}

	/**
	 * Called automatically when the GameStartOverlay is removed from the
	 * stage.
	 */
	@Override
	public final boolean remove() {
		instance = null;
		return super.remove();
	}

	/**
	 * Launch a customizable game session from a newly created scenario.
	 */
	public final void newGame() {
		SavedScenario scenario = GameAssets.getScenarios().cachedView();
		scenario.setCustom(true);
		scenario.setCustomized(true);
		scenario.setFlagged(true);
		launchFrom(scenario, GameMode.HOST, this);
	}

	/**
	 * Launch a new single player tutorial game.
	 */
	public final void startTutorial() {
		final SavedScenario scenario = GameAssets.getScenarios().cachedView();
		scenario.setCustomized(true);
		scenario.setFlagged(true);
		launchFrom(scenario, GameMode.TUTORIAL, this);
	}

	/**
	 * Start a new game session with the given parameters.
	 *
	 * @param scenario
	 * @param mode
	 */
	public final void launch(SavedScenario scenario, GameMode mode) {
		launchFrom(scenario, mode, this);
	}

	/**
	 * Start a new game session with the given parameters.
	 *
	 * @param scenario
	 * @param mode
	 * @param from the actor that is hidden while the session loads
	 */
	public final void launchFrom(SavedScenario scenario, GameMode mode, Actor from) {
		// A launch started from this overlay is ignored once it is disposed or a launch is already
		// under way. Line 213 sets the flag, so a second click cannot start a second session.
		if (from == this && disposed) return;

		// Tutorials skip the platform check. When launching is refused, a separate caller actor is
		// removed, and a fresh overlay is shown if this one is hidden.
		// Hidden = off the stage: a removed actor's fade restarts with its pooled sequence and shows it again.
		if (mode != GameMode.TUTORIAL && !GameApp.platform.canLaunch()) {
			if (from != this) GameStage.removeActorAnimated(from);
			if (getStage() == null) GameStage.showActor(recreate());
			return;
		}
		disposed = true;
		// Online sessions exit with the error code on the error signal. The subscription is
		// disposed on the clear signal.
		if (mode.isOnline()) {
			Subscription errorTask =
					Channels.errorSignal.subscribeDirect(code -> GameApp.exitWithError(code),
							GameStage.getInstance());
			Channels.clearSignal.subscribe(errorTask::dispose);
		}

		menuBackground.resetIntroAlpha();
		HTabPanel progressPanel = new HTabPanel(TextKey.loading);
		GameStage.removeActorAnimated(from);
		GameStage.addToStage(progressPanel);
		// After the panel expands, loading waits until the animated removal has made the hiding
		// actor invisible.
		progressPanel.addAction(Actions.sequence(
				TransitionActions.expandX(0.2f),
				TransitionActions.when(() -> !from.isVisible(), () -> {

					MusicTrack.waiting.play();
					GameApp.inBackground = true;
					// The world map loads alongside the game. The GameStage executor runs the rest only
					// after both, since the map load itself needs the render thread.
					CompletableFuture<?> loadingTask = GameAssets.loadWorldMap();
					GameApp.loadGame(scenario, mode)
							.thenCompose(v -> Journal.initialize().exceptionally(GameApp.crashHandler::handle))
							.runAfterBothAsync(loadingTask, () -> {
								GameApp.inBackground = false;

								GameApp.mapView.markDirty();
								// The map draws from now on, under the stage (unloadGame removes it again).
								GameApp.mapView.bindInput();

								menuBackground.fadeOut(() -> {
								});
								// The scene switch runs only after the progress panel has been
								// removed from the stage.
								GameStage.addActionAfterRemoval(
										progressPanel,
										Actions.run(() -> {
											if (mode == GameMode.CLOUD) {
												GameApp.mapView.setOverlay(
														MapLayer.MAP_COUNTRIES.getOverlay());
												new BidDialogController();
											} else if (mode == GameMode.CLOUD_LOAD
													|| mode == GameMode.GUEST
													|| (mode != null
															&& mode.usesScenarioFile()
															&& scenario.getBlackboxFile()
																	.exists())) {

												GameApp.mapView.setOverlay(
														MapLayer.MAP_COUNTRIES.getOverlay());
												Country.player = GameApp.mapView.countryById(
														scenario.getRegion());

												Journal.getInstance().relayout();
												GameApp.enterGame(scenario, mode);
											} else if (mode == GameMode.TUTORIAL) {
												GameApp.mapView.setOverlay(
														MapLayer.MAP_COUNTRIES.getOverlay());
												Country defaultCountry =
														GameApp.rankings.compositeRank.getNationAt(0);
												Country playerCountry = defaultCountry;
												Locale locale = Language.getSystemLocale();
												if (locale != null) {
													String iso = locale.getISO3Country();
													Country otherNation =
															Arrays.stream(GameApp.mapView
																			.getCountries())
																	.filter(country -> country.getName()
																			.equalsIgnoreCase(
																					iso))
																	.findFirst()
																	.orElse(null);
													// The locale's ISO3 country code is matched
													// case-insensitively against country names. United
													// Nations entries are never chosen, and without a
													// match the player keeps country 0.
													if (otherNation != null
															&& !otherNation
																	.isUnitedNations()) {
														playerCountry = otherNation;

														// a weak nation gets part of the default nation's fleet
														if (otherNation.getUnitRegistry()
																		.getStack()
																		.totalStrength()
																< defaultCountry.getUnitRegistry()
																				.getStack()
																				.totalStrength()
																				/ 10f) {
															UnitStack fleet =
																	new UnitStack(
																			ArmyRole
																					.CONTROLLABLE,
																			otherNation);
															fleet.addFrom(
																	defaultCountry.getUnitRegistry()
																			.getStack());
															fleet.scale(0.1f);
															// With no naval units, the fleet is placed as a new
															// army at the nation's centre. Otherwise it joins
															// the body of the first unit.
															if (otherNation.getUnitRegistry()
																	.getUnits()
																	.isEmpty()) {
																GameApp.unitWorld.spawnAt(
																		new Army(fleet),
																		otherNation.getCenter());
															} else {
																otherNation
																		.getUnitRegistry()
																		.getUnits()
																		.first()
																		.getBody()
																		.addFrom(fleet);
															}
														}
													}
												}
												Country.player = playerCountry;
												// The scenario keeps the chosen nation's index, so
												// the session is entered with that region.
												scenario.setRegion(Country.player.getIndex());

												Journal.getInstance().openTutorial();

												GameStage.addStageAction(
														Actions.delay(
																0.5f,
																Actions.run(() -> GameApp.mapView.getInput()
																		.createFocusAction(Country.player))));

												GameApp.enterGame(scenario, mode);
											} else {
												GameApp.mapView.setOverlay(
														MapLayer.MAP_COUNTRIES.getOverlay());
												// A turn-0 scenario opens a setup screen instead of
												// entering the game. Custom scenarios, such as those
												// made by newGame, get ChooseCountryLauncher.
												if (scenario.getTurn() == 0) {
													if (scenario.isCustom()) {
														new ChooseCountryLauncher(scenario);
													} else {
														new TutorialSetup(scenario);
													}
												} else {
													Country.player = GameApp.mapView.countryById(
															scenario.getRegion());

													Journal.getInstance().relayout();
													GameApp.enterGame(scenario, mode);
												}
											}

											// Runs after every branch, so overlay resources are
											// released only once the next screen has been created.
											disposables.dispose();
											GameApp.restartRequested = true;
											Channels.reloadSignal.pruneDisposed();
										}));
							}, GameStage.getInstance()).exceptionally(GameApp.crashHandler::handle);
				})));
	}
}
