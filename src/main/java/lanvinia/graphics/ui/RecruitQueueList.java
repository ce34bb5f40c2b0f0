/*
 * Flow list of RecruitQueueItem views fed from the recruitment Timeline. As items come and go it
 * moves the shared FadeAction forward or backward and repacks the owning RecruitWindow so the
 * window resizes around the queue.
 */
package lanvinia.graphics.ui;

import ahf.gdx.action.Cost;
import ahf.gdx.action.FadeAction;
import ahf.gdx.collect.Timeline;

final class RecruitQueueList extends ItemFlowGroup<Cost> {

	private FadeAction actions;

	private RecruitWindow owner;

	RecruitQueueList(RecruitWindow owner, Timeline<Cost> queue, FadeAction actions) {
		super(queue);
		this.owner = owner;
		this.actions = actions;
	}

	@Override
	protected ItemView<Cost> createItem(Cost e) {
		return new RecruitQueueItem(e);
	}

	@Override
	protected void onItemRemoved(Cost item) {
		super.onItemRemoved(item);
		// The fade runs backward only once the last item is gone, so the queue panel stays visible
		// while any entry remains.
		if (this.getItems().isEmpty()) {
			actions.backward();
			owner.pack();
		}
	}

	@Override
	protected void onItemAdded(Cost item) {
		super.onItemAdded(item);
		// The owner is packed before the fade starts, so the panel already has its new size when
		// it becomes visible.
		owner.pack();
		if (!this.getItems().isEmpty()) {
			actions.forward();
		}
	}

}
