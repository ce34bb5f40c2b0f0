/*
 * Tool for drawing a patrol route by pressing, dragging and releasing on the map. Each pointer
 * event converts the screen point to wrapped world coordinates in lastTouch and adds it to the
 * controller's orderCache path, refreshing a trail line drawn through PathTargetInfo. createAction
 * turns the collected points into a smoothed patrol and empties the path. activate or load must
 * have filled orderCache before appendPoint, save or isEnabled run.
 */
package ahf.lanvinia.graphics.input;

import ahf.lanvinia.ai.pathing.PathCursor;
import ahf.lanvinia.ai.pathing.SmoothPath;
import ahf.lanvinia.graphics.weapon.TrailSource;
import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.ai.task.PatrolTask;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.map.MapView;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.Vector2;

import java.io.IOException;

import static app.lanvinia.GameApp.mapView;

final class PathDrawController extends OrderTool {
    /**
     * Shared with PathTargetInfo, which draws the trail end at this live vector.
     */
    final Vector2 lastTouch = new Vector2();
    final CommandController owner;
    private final TrailSource trail = new PathTargetInfo(this);

    PathDrawController(final CommandController owner, final CursorType callback) {
        super(owner, callback);
        this.owner = owner;
    }

    @Override
    protected final void activate() {
        super.activate();
        // Each activation starts a fresh empty path in the shared controller cache.
        this.owner.orderCache.set(new PathCursor());
    }

    @Override
    protected final void deactivate() {
        super.deactivate();
        mapView.getEffectManager()
                .removeLine(trail);
    }

    @Override
    public final boolean touchUp(final int screenX, final int screenY, final int pointer,
                                 final int button) {
        updateTouchPoint(screenX, screenY);
        appendPoint();
        return super.touchUp(screenX, screenY, pointer, button);
    }

    private void updateTouchPoint(final int screenX, final int screenY) {
        lastTouch.set(mapView.getCamera()
                .unproject(screenX, screenY));
        MapView.wrapToMap(lastTouch);
    }

    private void appendPoint() {
        final PathCursor path;
        // A point is added only to an empty path or when it lies more than one map unit from the
        // first stored point, since squared distance is compared against 1: a 0.8 move gives 0.64
        // and is skipped.
        if ((path = this.owner.orderCache.get()).isEmpty() || lastTouch.dst2(path.first()) > 1.f) {
            // The trail line is removed while the path changes and added again afterwards.
            mapView.getEffectManager()
                    .removeLine(trail);
            // A copy is stored because lastTouch is overwritten on every event.
            path.addFirst(lastTouch.cpy());
            path.addFirst(path.last());
            mapView.getEffectManager()
                    .addLine(trail);
            if (path.size > 1) {
                path.removeFirst();
            }
        }
    }

    @Override
    public final boolean touchDown(final int screenX, final int screenY, final int pointer,
                                   final int button) {
        updateTouchPoint(screenX, screenY);
        appendPoint();
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public final boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        updateTouchPoint(screenX, screenY);
        appendPoint();
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public final void load(final DataReader d) {
        this.owner.orderCache.set(new PathCursor(d));
    }

    @Override
    public final void save(final DataWriter s) throws IOException {
        this.owner.orderCache.get()
                .writeTo(s);
    }

    @Override
    public final UnitTask createAction(final UnitOrder event) {
        final PathCursor path;
        if ((path = this.owner.orderCache.get()) == null || path.isEmpty()) {
            return UnitTask.NO_OP;
        }
        // Points were added at the front, so reversing puts them in drawn order before smoothing.
        path.reverse();
        final SmoothPath smooth = new SmoothPath(path, true);
        // Clearing after smoothing means each drawn path yields one order, and the next drawing
        // starts empty.
        path.clear();

        // A smoothed path with fewer than two points cannot form a patrol, so no task is issued.
        if (smooth.getCount() < 2) {
            return UnitTask.NO_OP;
        }
        return new PatrolTask(smooth);
    }

    @Override
    public final boolean isEnabled() {
        // The tool can issue an order only once at least one point has been drawn.
        if (!this.owner.orderCache.get()
                .isEmpty()) {
            return true;
        }
        return false;
    }
}
