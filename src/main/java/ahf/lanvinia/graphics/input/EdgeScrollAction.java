package ahf.lanvinia.graphics.input;

import lanvinia.graphics.ui.GameStage;
import ahf.gdx.action.ClampedTweenAction;

/**
 * Tweens the map camera's zoom within the controller's limits. It sits on the stage root, so every
 * new target starts it again; each step marks the map for redrawing.
 */
final strictfp class EdgeScrollAction extends ClampedTweenAction {
	private final MapInputController owner;

	EdgeScrollAction(MapInputController owner) {
		super(owner.view.getCamera(), 0.3f);
		this.owner = owner;
		setTarget(GameStage.getInstance().getRoot());
	}

	/**
	 * Zooms by the given amount from the camera's present zoom.
	 */
	public void moveBy(float dz) {
		moveTo(getSourceValue() + dz);
	}

	/**
	 * Goes to the given zoom, tweened or at once; the running tween is dropped either way.
	 */
	public void advanceWith(float zoom, boolean tween) {
		moveTo(zoom);
		if (!tween) {
			setProgress(1f);
		}
	}

	/**
	 * Starts the tween to the given zoom with this action's duration and interpolation.
	 */
	public void setTarget(float zoom) {
		moveTo(zoom);
	}

	@Override
	public boolean act(float delta) {
		final boolean done = super.act(delta);
		owner.view.markDirty();
		return done;
	}
}
