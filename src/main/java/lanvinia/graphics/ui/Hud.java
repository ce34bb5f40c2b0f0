package lanvinia.graphics.ui;

import com.badlogic.gdx.utils.Disposable;

/**
 * Stage-wide HUD state, built by {@link GameStage} once assets are loaded and rebuilt on
 * {@code pendingSignal}.
 */
public final class Hud implements Disposable {

    /**
     * False while a modal flow (the online bid) owns the screen.
     */
    public boolean enabled = true;

    /**
     * Set once an online game has been reset and is running.
     */
    public boolean instance;

    @Override
    public void dispose() {
        enabled = false;
        instance = false;
    }
}
