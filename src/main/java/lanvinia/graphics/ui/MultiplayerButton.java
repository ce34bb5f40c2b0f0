/*
 * Multiplayer button that is disabled each frame while its menu is connecting or the scheduler
 * reports that it is backing off.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.lanvinia.GameApp;
import app.gdx.ui.TextLabelButton;

final class MultiplayerButton extends TextLabelButton {
    private MainMenu owner;
    MultiplayerButton(MainMenu mainMenu, Object texts, TextButton.TextButtonStyle style) {
        super(texts, style);
        this.owner = mainMenu;
    }

    @Override
    public final void act(final float delta) {
        super.act(delta);
        setDisabled(this.owner.connecting || GameApp.scheduler.isBackingOff());
    }
}
