package ahf.lanvinia.graphics.input;

import lanvinia.graphics.ui.GameStage;
import ahf.gdx.action.Vector2TweenAction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

/**
 * Glides the map camera to a new centre (MapInputController.panBy). Like CameraPanAction, but it
 * sits on the stage root, so every new target starts it again, and it leaves the input block alone.
 */
final strictfp class ZoomTween extends Vector2TweenAction {
	private final MapInputController owner;

	ZoomTween(MapInputController owner) {
		super(Interpolation.pow2Out, 0.5f);
		this.owner = owner;
		setTarget(GameStage.getInstance().getRoot());
	}

	@Override
	protected final void onChange(Vector2 current) {
		owner.view.getCamera().setPosition(current.x, current.y);
		owner.view.markDirty();
		owner.moving = true;
	}

	@Override
	protected final void end() {
		owner.moving = false;
	}
}
