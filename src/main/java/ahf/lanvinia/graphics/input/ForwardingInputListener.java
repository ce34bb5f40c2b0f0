/*
 * Relays mouse-move and touch callbacks to whichever order handler the controller has selected,
 * and returns that handler's answer on whether the event was consumed. The owner's selected field
 * is read again on every callback, so activating a handler, which calls owner.select, or
 * cancelling one, which sets selected to null, redirects input at once.
 */
package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.InputAdapter;

final strictfp class ForwardingInputListener extends InputAdapter {
    private CommandController owner;

    ForwardingInputListener(final CommandController owner) {
        this.owner = owner;
    }

    /**
     * Each callback goes to the handler selected on the controller. With none selected it returns
     * false, so the event falls through to the next input processor.
     */
    @Override
    public final boolean mouseMoved(final int screenX, final int screenY) {
        if(owner.selected != null) {
            return owner.selected.mouseMoved(screenX, screenY);
        }
        return false;
    }

    @Override
    public final boolean touchDown(final int screenX, final int screenY, final int pointer,
                                   final int button) {
        if(owner.selected != null) {
            // With the base OrderInputHandler, only a left press is consumed here. Other buttons
            // reach later processors.
            return owner.selected.touchDown(screenX, screenY, pointer, button);
        }
        return false;
    }

    @Override
    public final boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        // The base handler consumes every drag, so later processors never see drags while a
        // handler is selected.
        if(owner.selected != null) {
            return owner.selected.touchDragged(screenX, screenY, pointer);
        }
        return false;
    }

    @Override
    public final boolean touchUp(final int screenX, final int screenY, final int pointer,
                                 final int button) {
        if(owner.selected != null) {
            // A non-left release cancels the order in the base handler, which nulls selected, so
            // the next event falls through.
            return owner.selected.touchUp(screenX, screenY, pointer, button);
        }
        return false;
    }
}
