package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.InputAdapter;

/**
 * Keeps the dragging flag of the controller's active order handler in step with the pointer: set
 * on press, cleared on release. Both callbacks return false, so events still reach later input
 * processors.
 */
final strictfp class DragFlagInputListener extends InputAdapter {
    private CommandController owner;

    DragFlagInputListener(final CommandController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        // No handler may be selected, so the null check skips the flag update.
        if(owner.selected != null) {
            owner.selected.dragging = true;
        }
        return false;
    }

    @Override
    public final boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        if(owner.selected != null) {
            owner.selected.dragging = false;
        }
        return false;
    }
}
