/*
 * Animation action that passes each progress value to its container's setProgress, which sets the
 * revealed height.
 */
package app.gdx.ui;

import ahf.gdx.action.FadeAction;

final class ContainerAnimation extends FadeAction {

	private CollapsibleContainer owner;

	ContainerAnimation(CollapsibleContainer owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final void update(float progress) {
		owner.setProgress(progress);
	}
}
