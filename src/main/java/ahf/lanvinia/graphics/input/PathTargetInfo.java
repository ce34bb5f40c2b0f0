package ahf.lanvinia.graphics.input;

import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.graphics.weapon.TrailSource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import static ahf.lanvinia.graphics.palette.UiColor.TASK_DUMMY;

/**
 * Trail source for the path being drawn by the path tool: it reads the path and its index from the
 * controller's orderCache, ends at the tool's last touch, and is cyclic, matching the patrol that
 * the path becomes.
 */
final class PathTargetInfo implements TrailSource {
    private PathDrawController owner;

    PathTargetInfo(final PathDrawController owner) {
        this.owner = owner;
    }

    @Override public final PathCursor getPath() {
        return owner.owner.orderCache.get();
    }

    @Override public final int getIndex() {
        return owner.owner.orderCache.get().getIndex();
    }

    @Override
    public final Vector2 getPosition() {
        // Returns the live vector, so the trail end follows each new touch without a copy.
        return owner.lastTouch;
    }

    @Override
    public final Color getColor() {
        return TASK_DUMMY.getColor();
    }

    @Override
    public final boolean isCyclic() {
        return true;
    }
}
