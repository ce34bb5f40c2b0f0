package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.steam.SteamManager;
import ahf.gdx.action.TransitionActions;

/**
 * The main menu of the Steam session. Its leaderboards play an entry's best win by downloading the
 * replay from the Steam Workshop.
 */
public final class ReplayActionFactory extends MainMenu {

    public ReplayActionFactory(final GameStartOverlay game) {
        super(game);
    }

    @Override
    protected LeaderboardWindow createScreen(final GameStartOverlay game) {
        return new LeaderboardWindow(game) {
            @Override
            protected void onEntry(final TransitionActions row) {
                // The selectors stay disabled while the replay downloads. A failed download shows
                // an error and gives the grid back.
                showLoading();
                ((SteamManager) GameApp.platform).downloadWorkshopItem(row.style.fileID).thenAcceptAsync(scenario -> {
                    if (scenario == null) {
                        GameStage.showError(ServerErrorCode.GAME_NOT_AVAILABLE);
                        showGrid();
                        return;
                    }
                    controller.launchFrom(scenario, GameMode.REPLAY, this);
                }, GameStage.getInstance());
            }
        };
    }

    @Override
    protected String localize(final String key) {
        return Language.getUiBundle().get(key);
    }
}
