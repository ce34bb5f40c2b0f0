/*
 * A dialog shown while an online session gathers players. A SwitchStack moves it from the waiting
 * view, which shows the player count, to the countdown view and then to a loading label. Each
 * listener it registers is collected into the controller's disposables so they can be released
 * together. To leave, it first asks the leave service. On success the game is disposed and
 * unloaded; otherwise the player is asked to confirm before leaving anyway. When the game starts,
 * it shows the loading label and enters the game in cloud mode. Once that label is fully opaque,
 * it focuses the map on the player's country and closes.
 */
package lanvinia.graphics.ui;

import ahf.gdx.action.TransitionActions;
import ahf.gdx.core.UiUtil;
import lanvinia.dispatch.Channels;
import ahf.gdx.action.DelayedAction;
import ahf.gdx.action.TargetWatchAction;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.SwitchStack;
import app.gdx.ui.TextLabelButton;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

final class WaitDialog extends Dialog {
  final SwitchStack stack;
  private final Table waitingTable;
  final Table countdownTable;
  final Label loadingLabel;
  private final TextLabelButton cancelButton;
  final BidDialogController game;
  
  public WaitDialog (final BidDialogController controller) {
    super(ahf.lanvinia.app.TextKey.wait, ahf.lanvinia.app.GameAssets.getSkin(), "dialog");
    this.game = controller;
    this.closeOnEscape();
    
    this.waitingTable = new Table();
    this.waitingTable.defaults().pad(ahf.gdx.core.UiUtil.dp(12));
    final var waitingLabel = new HeaderLabel(ahf.lanvinia.app.TextKey.waitingPlayers,
        ahf.lanvinia.app.GameAssets.getSkin(), "medium", 3);
    waitingLabel.setAlignment(Align.center);
    this.waitingTable.add(waitingLabel).grow();
    this.waitingTable.row();
    final var sessionCountLabel = new FormattedLabel(ahf.lanvinia.app.GameAssets.getSkin(), "big", "##/##");
    final var liveCountdownLabel = new FormattedLabel(ahf.lanvinia.app.GameAssets.getSkin(), "big", "##/##");
    sessionCountLabel.setAlignment(Align.center);
    // Both count labels show "..." until the first player-count event arrives.
    sessionCountLabel.setText("...");
    liveCountdownLabel.setAlignment(Align.center);
    liveCountdownLabel.setText("...");
    lanvinia.dispatch.Dispatcher.playerCount.addListener((current, capacity) -> {
      // Counts are zero-padded to two digits, so 3 of 8 becomes "03/08". Both labels get the same
      // text, so the count is still visible in the countdown view.
      final var text = String.format("%02d/%02d", current, capacity);
      sessionCountLabel.setText(text);
      liveCountdownLabel.setText(text);
    }).collectInto(controller.disposables);
    this.waitingTable.add(sessionCountLabel).expand();

    this.countdownTable = new Table();
    this.countdownTable.defaults().pad(ahf.gdx.core.UiUtil.dp(12));
    this.countdownTable.add(new HeaderLabel(ahf.lanvinia.app.TextKey.countdown, ahf.lanvinia.app.GameAssets.getSkin(), "medium")).expand();
    this.countdownTable.row();
    this.countdownTable.add(new WaitDialogCountdownLabel(this)).expand();
    this.countdownTable.row();
    this.countdownTable.add(liveCountdownLabel).expand();

    this.loadingLabel = new HeaderLabel(ahf.lanvinia.app.TextKey.loading, ahf.lanvinia.app.GameAssets.getSkin(), "medium");
    this.loadingLabel.setAlignment(Align.center);
    // The loading label starts fully transparent. startScenario waits for its alpha to reach 1.
    this.loadingLabel.getColor().a = 0f;
    
    this.stack = new SwitchStack(.4f);
    this.stack.add(this.waitingTable);
    this.stack.add(this.countdownTable);
    this.stack.add(this.loadingLabel);
    this.stack.switchTo(this.waitingTable);
    this.add(this.stack).grow();

    // The cancel button, the close action and an external leave request all go through tryLeave.
    this.cancelButton = this.addButton(new TextLabelButton(ahf.lanvinia.app.TextKey.cancel, this.getStyle().button)).getActor();
    UiUtil.onClick(this.cancelButton, (Runnable) this::tryLeave);
    this.setCloseAction(this::tryLeave);
    lanvinia.dispatch.Dispatcher.leaveRequested.listeners.subscribeDirect(this::tryLeave).collectInto(controller.disposables);
    // The server's start message enters the game with the player's country and the scenario.
    lanvinia.dispatch.Dispatcher.gameStart.addListener(this::startScenario).collectInto(controller.disposables);

    this.centerWindow();
    this.pack();
  }

  protected final strictfp void tryLeave () {
    // Disabling cancel blocks a second leave request while one is pending. A failed attempt
    // enables it again.
    this.cancelButton.setDisabled(true);
    // The completion runs on GameStage's executor. Only an error-free true result counts as
    // success; false, null or an error falls through to the confirmation prompt.
    lanvinia.dispatch.Dispatcher.leaveService.takeFuture().whenCompleteAsync((success, error) -> {
      if (error == null && Boolean.TRUE.equals(success)) {
        this.game.dispose();
        app.lanvinia.GameApp.unloadGame();
      } else {
        this.cancelButton.setDisabled(false);
        this.confirmLeave();
      }
    }, GameStage.getInstance());
  }

  protected final strictfp void confirmLeave () {
    GameStage.showConfirm(ahf.lanvinia.app.TextKey.warning, ahf.lanvinia.app.TextKey.warnOnlineQuit, this::leaveGame);
  }

  /**
   * Leaves without going through the leave service, then prunes disposed listeners from
   * sessionEnds.
   */
  protected final strictfp void leaveGame () {
    this.game.dispose();
    app.lanvinia.GameApp.unloadGame();
    lanvinia.dispatch.Dispatcher.sessionEnds.pruneDisposed();
  }
  
  protected final strictfp void startScenario (final ahf.lanvinia.country.Country country, final ahf.lanvinia.app.SavedScenario scenario) {
    // Showing the loading label starts the wait. The map focus below is built only once the
    // label's alpha reaches 1.
    this.stack.switchTo(this.loadingLabel);
    GameStage.addStageAction(TransitionActions.when(
        () -> this.loadingLabel.getColor().a >= 1f,
        () -> {
          final var flagAction = app.lanvinia.GameApp.mapView.getInput().createFocusAction(country);
          // After a DelayedAction of 1, the session listeners are disposed, the dialog is hidden
          // and the country overlay is set. The focus action then runs, followed by the journal
          // relayout, in sequence.
          GameStage.addStageAction(new DelayedAction(1, () -> {
            this.game.disposables.dispose();
            this.hide();
            app.lanvinia.GameApp.mapView.setOverlay(ahf.lanvinia.graphics.overlay.MapLayer.MAP_COUNTRIES.getOverlay());
            GameStage.addStageAction(Actions.sequence(
                new TargetWatchAction(flagAction),
                Actions.run(Journal.getInstance()::relayout)
                ));
          }));
        }));
    // From game start until the reset signal, any error signal exits with that error. The reset
    // disposes this watcher and sets the HUD's instance flag.
    final var gameOverWatcher = Channels.errorSignal.subscribeDirect(app.lanvinia.GameApp::exitWithError, GameStage.getInstance());
    Channels.resetSignal.subscribe(() -> {
      gameOverWatcher.dispose();
      GameStage.getHud().instance = true;
    });
    // Entering the game starts immediately. The fade-in and the map focus above run alongside it
    // on the stage.
    app.lanvinia.GameApp.enterGame(scenario, ahf.lanvinia.engine.GameMode.CLOUD);
  }
}
