/*
 * Button that re-evaluates its disabled state every frame: it stays disabled until scenarios are
 * ready, and while the scenario collection is empty.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.TextLabelButton;

final class ContinueButton extends TextLabelButton {
    ContinueButton(final MainMenu mainMenu, final Object text, final TextButton.TextButtonStyle style) {
        super(text, style);
    }

    @Override
    public final void act(final float delta) {
        super.act(delta);
        setDisabled(! GameAssets.isScenariosReady() || GameAssets.getScenarios().isEmpty());
    }

}
