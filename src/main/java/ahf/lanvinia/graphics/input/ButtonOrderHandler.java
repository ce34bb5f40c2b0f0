/*
 * Order handler driven by a toggle button: checking the bound button activates the handler,
 * unchecking cancels it, and deactivation unchecks the button. bind must run before any
 * deactivation, since deactivate uses the button field.
 */
package ahf.lanvinia.graphics.input;

import ahf.gdx.core.UiUtil;
import lanvinia.graphics.ui.GameStage;
import ahf.lanvinia.app.CursorType;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public abstract strictfp class ButtonOrderHandler extends OrderInputHandler {
    private Button button;

    public ButtonOrderHandler(final CommandController owner, final CursorType callback) {
        super(owner, callback);
    }

    public void bind(Button button) {
        this.button = button;
        UiUtil.onChange(button, this::onToggle);
        GameStage.registerButton(button);
    }

    protected void onToggle(final boolean check) {
        if (check) {
            activate();
        } else {
            cancel();
        }
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // Unchecks the button so its state follows the handler when the order ends by other means.
        button.setChecked(false);
    }
}
