package ahf.lanvinia.graphics.ui.fonts;

import app.gdx.ui.CollapsibleContainer;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * An action that keeps scrolling to a button until its collapse transition is
 * done.
 */
final strictfp class ScrollToAction extends Action {
	/** The category button */
	private CategoryButton button;
	private CollapsibleContainer collapse;

	/**
	 * Creates a new scroll-to action.
	 *
	 * @param button
	 *            The button to target.
	 * @param pane
	 *            The parent options pane.
	 * @param collapse
	 *            The collapse animation.
	 */
	ScrollToAction(CategoryButton button, ControlsPane pane, CollapsibleContainer collapse) {
		this.button = button;
		this.collapse = collapse;
	}

	@Override
	public final boolean act(float delta) {
		// Scroll to the button every frame while the container animates.
		button.parent.scrollTo(button.getX(), button.getY(), button.getWidth(), button.getHeight(), true, true);
		// Returning true ends the action once the transition is done.
		return collapse.isTransitionDone();
	}
}
