package ahf.lanvinia.graphics.input;

import lanvinia.graphics.ui.GameStage;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Edge scrolling: while started, moves the map camera by offset (world units a second) every
 * frame. stop makes it idle; it then leaves the stage root on its next frame.
 */
final strictfp class PanAction extends Action {
	/** Camera movement in world units per second. */
	final Vector2 offset = new Vector2();
	boolean idle = true;
	private final MapInputController owner;

	PanAction(MapInputController owner) {
		this.owner = owner;
	}

	public void start() {
		idle = false;
		// Once attached it stays until an idle frame, so a stop and start within one frame must
		// not attach it twice.
		if (getActor() == null) {
			GameStage.getInstance().getRoot().addAction(this);
		}
	}

	public void stop() {
		idle = true;
	}

	@Override
	public boolean act(float delta) {
		if (idle) {
			return true;
		}
		owner.view.getCamera().translate(offset.x * delta, offset.y * delta);
		owner.view.markDirty();
		return false;
	}
}
