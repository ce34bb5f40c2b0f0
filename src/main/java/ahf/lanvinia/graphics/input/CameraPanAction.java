/*
 * Tween action that moves the map camera along a Vector2 path for its owning controller. While it
 * runs it marks the view dirty and raises the moving and scrolling flags.
 */
package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import ahf.gdx.action.Vector2TweenAction;

final strictfp class CameraPanAction extends Vector2TweenAction {
	
	private MapInputController owner;

	CameraPanAction(MapInputController owner, Interpolation interpolation, float duration) {
		super(interpolation, duration);
		this.owner = owner;
	}

	@Override
	protected final void onChange(Vector2 current) {
		owner.view.getCamera().setPosition(current.x, current.y);
		owner.view.markDirty();
		owner.moving = true;
		owner.scrolling = true;
	}
	
	@Override
	protected final void end() {
		// Lifts the block that createFocusAction sets, so gestures work again once the pan ends.
		owner.unblock();
		owner.moving = false;
		owner.scrolling = false;
	}
}
