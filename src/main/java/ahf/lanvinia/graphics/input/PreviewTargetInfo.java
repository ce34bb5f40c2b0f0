package ahf.lanvinia.graphics.input;

import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.graphics.weapon.TrailSource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import static ahf.lanvinia.graphics.palette.UiColor.TASK_DUMMY;

/**
 * Trail source for a player-input preview: the path comes from pathCache, but the index comes from
 * getPathBuffer, so the two may differ. The trail ends at the live drag vector and is not cyclic,
 * unlike the path tool's trail.
 */
final strictfp class PreviewTargetInfo implements TrailSource {
    private PlayerInput owner;

    PreviewTargetInfo(final PlayerInput owner) {
        this.owner = owner;
    }

    @Override public final PathCursor getPath() {
        return owner.pathCache.get();
    }

    @Override public final int getIndex() {
        return owner.getPathBuffer().getIndex();
    }

    @Override
    public final Vector2 getPosition() {
        return owner.dragVector;
    }

    @Override
    public final Color getColor() {
        return TASK_DUMMY.getColor();
    }

    @Override
    public final boolean isCyclic() {
        return false;
    }
}
