/*
 * Action that scrolls the scroll target reached through owner.owner.owner so the owning
 * TradeOfferPanel's bounds stay in view, once per frame. act returns true, which ends the action,
 * only when the panel's expander reports its transition done, so scrolling follows the panel while
 * it expands.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Action;

final strictfp class ScrollToActorAction extends Action {
	private TradeOfferPanel			owner;

	ScrollToActorAction(TradeOfferPanel owner, NationListTable listTable) {
		this.owner = owner;
	}

	@Override
	public final boolean act(float delta) {
		owner.owner.owner.scrollTo(owner.getX(), owner.getY(), owner.getWidth(), owner.getHeight(), true, true);

		return owner.expander.isTransitionDone();
	}

}
