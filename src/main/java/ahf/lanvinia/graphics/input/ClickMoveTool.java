/*
 * Input tool that, after activation, turns a single click on the map into a world position for a
 * TargetListener.
 */
package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.math.Vector2;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.CursorType;
import ahf.lanvinia.map.MapView;

public class ClickMoveTool extends OrderInputHandler {
	
	private final TargetListener target;

	protected ClickMoveTool(CommandController controller, TargetListener target, CursorType cursor) {
		super(controller, cursor);
		this.target = target;
	}

	public final strictfp void show() {
		activate();
	}
	
	@Override
	protected final strictfp boolean handleTouchUp(int screenX, int screenY) {
		// Copies the unprojected point and wraps it to the map before passing it on, then cancels
		// the tool so only one click is taken.
		Vector2 position = GameApp.mapView.getCamera().unproject(screenX, screenY).cpy();
		MapView.wrapToMap(position);
		target.onTarget(position);
		super.cancel();
		return true;
	}
	
}
