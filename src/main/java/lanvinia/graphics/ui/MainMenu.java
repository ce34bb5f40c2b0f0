/*
 * Abstract main-menu table with a single-player frame, a multiplayer frame and a bottom menu bar.
 * The mode frames and the bar start hidden; dispatch() animates them in and only then runs the
 * given action. The multiplayer button runs checkCloudAndLoad, which connects the scheduler if
 * needed and then calls loadCloudGames. That call either opens a game picker or launches a new
 * cloud scenario. The connecting flag is shared with MultiplayerButton, which disables itself
 * while it is set. Subclasses supply the leaderboard window and localization.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.input.keys.KeyBindingPair;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.graphics.ui.fonts.OptionsDialog;
import ahf.gdx.core.UiUtil;
import ahf.gdx.action.TransitionActions;
import app.gdx.ui.ActorHolder;
import app.gdx.ui.DynamicValue;
import app.gdx.ui.TextLabelButton;

public abstract class MainMenu extends Table implements Dispatcher {
    protected final GameStartOverlay game;

    private Table menuButtons;

    private Table modeTable;

    private DialogFrame   singlePlayerFrame;
    private DialogFrame   multiplayerFrame;
    private TextLabelButton loadOrPlayButton;

    /**
     * Set when a cloud attempt starts and cleared only on a failed connect or a cloud-load error;
     * MultiplayerButton reads it every frame.
     */
    protected boolean connecting;

    public MainMenu(final GameStartOverlay game) {
        super(GameAssets.getSkin());
        this.game = game;
        modeTable = new Table();

        // SINGLE PLAYER CONFIGURATION
        modeTable.add().grow();
        // Empty growing cells before, between and after the two frames spread them evenly across
        // the width.
        modeTable.add(singlePlayerFrame = new DialogFrame(this, TextKey.singlePlayer, new ScoreBar(this))).grow();
        modeTable.add().grow();
        modeTable.add(multiplayerFrame = new DialogFrame(this, TextKey.multiplayer, new InfluenceBar(this))).grow();
        // Replaces the multiplayer frame's title cell content with a TurnClockPanel.
        multiplayerFrame.titleCell.setActor(new TurnClockPanel(this));
        modeTable.add().grow();
        // SINGLE PLAYER BUTTONS

        final TextButton.TextButtonStyle style = GameAssets.getSkin().get("menu", TextButton.TextButtonStyle.class);
        final ContinueButton continueButton;
        // Opens the load screen in the overlay; ContinueButton keeps itself disabled while no
        // scenarios are available.
        UiUtil.onClick(continueButton = new ContinueButton(this, TextKey.load, style), () -> {
            game.replaceContent(new LoadDialog(game));
        });

        singlePlayerFrame.buttonTable.add(continueButton);
        final TextLabelButton playButton;
        // Takes the cached scenario; on mobile it is marked customized before being launched as
        // HOST.
        UiUtil.onClick(playButton = new TextLabelButton(TextKey.playGame, style), () -> {
            final SavedScenario scenario = GameAssets.getScenarios().cachedView();
            if (GameApp.isMobile()) {
                scenario.setCustomized(true);
            }
            game.launch(scenario, GameMode.HOST);
        });

        singlePlayerFrame.buttonTable.add(playButton);
        OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(playButton));

        // MULTIPLAYER BUTTONS
        this.loadOrPlayButton = new MultiplayerButton(this, TextKey.load + " / " + TextKey.playGame, style);
        // The combined Load / Play button goes through the cloud connection flow rather than
        // launching directly.
        UiUtil.onClick(this.loadOrPlayButton, this::checkCloudAndLoad);
        multiplayerFrame.buttonTable.add(this.loadOrPlayButton);

        // BOTTOM MENU
        final TextButton.TextButtonStyle menuStyle = GameAssets.getSkin().get("menuBar", TextButton.TextButtonStyle.class);

        final TextLabelButton custom;
        UiUtil.onClick(custom = new TextLabelButton(TextKey.custom, menuStyle), () -> {
            new MainMenuDialog(this).show(GameStage.getInstance());
        });

        final TextLabelButton options;
        UiUtil.onClick(options = new TextLabelButton(TextKey.options, menuStyle), () -> {
            game.replaceContent(new OptionsDialog(game.menuBackground));
        });

        final TextLabelButton hof;
        // The leaderboard window comes from the subclass's createScreen.
        UiUtil.onClick(hof = new TextLabelButton(TextKey.leaderboards, menuStyle), () -> game.replaceContent(this.createScreen(
                game)));

        final TextLabelButton exit;
        UiUtil.onClick(exit = new TextLabelButton(TextKey.exit, menuStyle), () -> {
            GameStage.showConfirm(TextKey.exit, TextKey.exitConfirm, Gdx.app::exit);
        });

        // The DEFAULT key pair clicks Exit, so the confirmation dialog is shown for it too.
        KeyBindingPair.DEFAULT.bindTo(this, () -> UiUtil.click(exit));

        menuButtons = new Table(GameAssets.getSkin());
        menuButtons.setBackground("dialog");
        menuButtons.defaults().growX().pad(UiUtil.dp(4));
        menuButtons.add(options);
        menuButtons.add(hof);
        menuButtons.add(custom);
        menuButtons.add(exit);

        // Rows run spacer, vignette, spacer, mode frames, spacer, menu bar; the growing spacers
        // share the leftover height.
        this.add().grow();
        this.row();
        this.add(game.menuBackground.vignette).grow()
            .minHeight(DynamicValue.fractionOfHeight(0.2F))
            .pad(UiUtil.dp(8))
            .padRight(DynamicValue.widthPercent(0.05F))
            .padLeft(DynamicValue.widthPercent(0.05F));
        this.row();
        this.add().grow();
        this.row();
        this.add(new ActorHolder(modeTable)).grow();
        this.row();
        this.add().grow();
        this.row();
        // The padding is 1% of the screen height, read once at construction time.
        this.add(menuButtons).growX().pad(Gdx.graphics.getHeight() * 0.01F);
        menuButtons.setVisible(false);
        modeTable.setVisible(false);
        game.setActor(this);
        this.setFillParent(true);
    }

    protected abstract LeaderboardWindow createScreen(GameStartOverlay game);

    protected abstract String localize(String key);

    /**
     * Expands the bottom bar horizontally over one second and runs the action after that. The mode
     * table expands vertically at the same time. Keyboard focus goes to the menu so its key
     * bindings receive input.
     */
    @Override
    public final void dispatch(final Runnable action) {
        menuButtons.addAction(Actions.sequence(TransitionActions.expandX(1.0F, Interpolation.sineOut),
                                               Actions.run(action)));
        modeTable.addAction(TransitionActions.expandY(1.0F, Interpolation.sineOut));
        GameStage.getInstance().setKeyboardFocus(this);
    }

    @Override
    public boolean remove() {
        // Drops keyboard focus first so the stage does not keep it on a removed actor.
        GameStage.getInstance().setKeyboardFocus(null);
        return super.remove();
    }

    /**
     * Returns silently once the overlay is disposed. A pending platform error is shown before
     * connecting is set, so the button is not locked in that case.
     */
    public void checkCloudAndLoad() {
        if (game.disposed) {
            return;
        }

        final ServerErrorCode error;
        if ((error = GameApp.platform.pendingError()) != null) {
            GameStage.showError(error);
            return;
        }

        this.connecting = true;
        if (! GameApp.scheduler.isConnected()) {
            // The callback ignores the result and the exception and checks isConnected instead; it
            // runs on the stage, and it bails out if the overlay was disposed meanwhile.
            GameApp.scheduler.connect().handleAsync((v, e) -> {
                if (game.disposed) {
                    return null;
                }

                if (GameApp.scheduler.isConnected()) {
                    this.loadCloudGames();
                } else {
                    GameStage.showError(ServerErrorCode.UNABLE_TO_CONNECT);
                    this.connecting = false;
                }
                return null;
            }, GameStage.getInstance());
        } else {
            this.loadCloudGames();
        }
    }

    private void loadCloudGames() {
        // On error it shows the error, re-enables the button and clears connecting. With saved
        // cloud games it opens a picker that re-enables the button once it hides. With none, it
        // launches a freshly created scenario in CLOUD mode.
        lanvinia.dispatch.Dispatcher.cloudService.takeFuture().whenCompleteAsync((array, e) -> {
            if (game.disposed) {
                return;
            }
            if (e != null) {
                GameStage.showError(e);
                this.loadOrPlayButton.setDisabled(false);
                this.connecting = false;
                return;
            }

            if (array.notEmpty()) {
                final GameSelectDialog selectDialog;
                (selectDialog = new GameSelectDialog(this.game, array)).onHideOnce(() -> this.loadOrPlayButton.setDisabled(false));
                game.replaceContent(selectDialog);
                return;
            }

            game.launch(GameAssets.getScenarios().createScenario(true), GameMode.CLOUD);
        }, GameStage.getInstance());
    }
}
