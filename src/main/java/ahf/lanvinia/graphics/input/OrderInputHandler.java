package ahf.lanvinia.graphics.input;

import ahf.lanvinia.app.CursorType;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;

/**
 * Base for input handlers that turn pointer events into unit orders. Activation registers the
 * handler with the controller and applies its cursor; cancel clears the controller's selection and
 * deactivates, restoring the arrow cursor. Left-button presses are consumed and their releases go
 * to the subclass's handleTouchUp, while any other button's release cancels.
 */
public abstract strictfp class OrderInputHandler extends InputAdapter {
    protected boolean dragging;
    protected CursorType cursor;
    protected Vector2        touchPoint = new Vector2();
    private CommandController owner;

    protected OrderInputHandler(final CommandController owner, final CursorType cursor) {
        this.owner = owner;
        this.cursor = cursor;
    }

    public void cancel() {
        this.owner.selected = null;
        deactivate();
    }

    protected void activate() {
        // Resets dragging so a flag left over from an earlier use does not carry into this
        // activation.
        dragging = false;
        this.owner.select(this);
        if (cursor != null) {
            cursor.apply();
        }
    }

    protected void deactivate() {
        // Only handlers that changed the cursor restore the arrow, so handlers with no cursor
        // leave it alone.
        if (cursor != null) {
            CursorType.applyArrow();
        }
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        dragging = false;
        // In libGDX LEFT is 0, so right, middle and other buttons cancel here, and returning false
        // passes the release on.
        if (button > Buttons.LEFT) {
            cancel();
            return false;
        }
        return handleTouchUp(screenX, screenY);
    }

    protected abstract boolean handleTouchUp(final int screenX, final int screenY);

    @Override
    public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        // Drags are always consumed, so later processors such as map panning never see them while
        // this handler is active.
        return true;
    }

    @Override
    public boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        dragging = false;
        if (button == Buttons.LEFT) {
            return true;
        }
        return false;
    }
}
