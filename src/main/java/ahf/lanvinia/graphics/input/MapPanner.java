/*
 * Scrolls the map camera while direction keys are held, by tweening from the camera's position
 * toward a point offset by the held directions. Presses and releases update a set of held
 * directions, and each change retargets the tween. Every tween step moves the camera, marks the
 * view dirty and sets the host's scrolling flag; end clears that flag.
 */
package ahf.lanvinia.graphics.input;

import lanvinia.graphics.ui.GameStage;
import ahf.gdx.action.Vector2TweenAction;
import ahf.gdx.d.direction.Direction4;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.util.EnumSet;

final strictfp class MapPanner extends Vector2TweenAction {
	private final Vector2 offset = new Vector2();
	private final EnumSet<Direction4> pressedKeys = EnumSet.noneOf(Direction4.class);
	private MapInputController host;
	
	public MapPanner(MapInputController host) {
		super(Interpolation.circleIn, 2f);
		this.host = host;
		setTarget(GameStage.getInstance().getRoot());
	}
	
	public final void onKeyPressed(Direction4 direction) {
		// Only the first held key seeds the tween from the camera, so later keys change the goal
		// without restarting from a stale value.
		if (pressedKeys.isEmpty()) {
			setValue(host.view.getCamera().getPosition());
		}
		pressedKeys.add(direction);
		retarget();
	}
	
	public final void onKeyReleased(Direction4 direction) {
		pressedKeys.remove(direction);
		if (pressedKeys.isEmpty()) {
			stop();
		} else {
			retarget();
		}
	}
	
	private void retarget() {
		offset.setZero();
		pressedKeys.forEach(k -> offset.add(k.getDx(), k.getDy()));
		// If the held directions sum to dx=1, dy=-1, the goal lies 2048 units along x and 1024
		// against y from the camera; opposite keys cancel, giving the camera's own position.
		interpolateTo(offset.scl(2048f, 1024f).add(host.view.getCamera().getPosition()));
	}
	
	@Override
	protected final void onChange(Vector2 vector) {
		host.view.getCamera().setPosition(vector.x, vector.y);
		host.view.markDirty();
		host.scrolling = true;
	}
	
	@Override
	protected final void end() {
		host.scrolling = false;
	}
}
