/*
 * A scroll pane that forwards select, deselect and refresh to its content when the content
 * implements NationSelectionListener. The listener field holds the current actor only while that
 * actor is a listener. It is cleared when another actor replaces it or when it is removed.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.country.Country;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Scroll pane that forwards selection events to its content when the content is a selection listener.
 */
public strictfp class SelectableScrollPane extends ScrollPane implements NationSelectionListener {
    /**
     * Starts with no content, and the listener stays null until setActor gets one.
     */
    public SelectableScrollPane() { super(null); }

    private NationSelectionListener listener;

    @Override
    public void setActor(Actor actor) {
        // Setting the actor that is already the listener returns early and leaves the scroll pane
        // untouched.
        if (actor == listener) return;
        super.setActor(actor);
        if (actor instanceof NationSelectionListener) {
            listener = (NationSelectionListener) actor;
        } else {
            listener = null;
        }
    }

    @Override
    public boolean removeActor(Actor actor) {
        if (actor == listener) {
            listener = null;
        }
        return super.removeActor(actor);
    }

    @Override
    public void refresh() {
        if (listener != null) listener.refresh();
    }

    @Override
    public void select(final Country country) {
        if (listener != null) listener.select(country);
    }

    @Override
    public void deselect(final Country country) {
        if (listener != null) listener.deselect(country);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
