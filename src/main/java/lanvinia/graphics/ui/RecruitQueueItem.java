/*
 * Builds the view for one queued recruitment: the unit-kind icon stacked under a centred amount
 * label, wrapped in an ActorHolder that scales and fades in on entry and out on exit. The owning
 * list calls update with the matching timeline event, and update turns that event's remaining time
 * into the icon's fade range.
 */
package lanvinia.graphics.ui;

import ahf.gdx.action.TransitionActions;
import static ahf.gdx.core.UiUtil.dp;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.gdx.action.Cost;
import ahf.gdx.action.FadeAction;
import ahf.gdx.collect.Event;
import app.gdx.ui.ActorHolder;
import app.gdx.ui.FadingImage;
import app.gdx.ui.NumericLabel;

final strictfp class RecruitQueueItem implements ItemView<Cost> {

	private ActorHolder<Stack>	container;

	private FadingImage			icon;

	private Stack				stack;

	private Label				label;

	public RecruitQueueItem(Cost cost) {
		stack = new Stack();

		// The amount is formatted once, at construction, so later changes to the Cost are not
		// shown.
		label = new Label(NumericLabel.formatNumber(cost.getAmount()), GameAssets.getSkin(), "medium");
		label.setAlignment(Align.center);

		icon = new FadingImage(cost.getKind().getIcon(), Scaling.fit);
		icon.setFillParent(true);

		stack.add(icon);
		stack.add(new Container<>(label).pad(dp(4)).center());

		// Each action factory resets the origin to the centre before building its scale action, so
		// scaling grows and shrinks around the middle at whatever size the holder has by then.
		container = new ActorHolder<>(stack).enterAction(() -> {
			container.setOrigin(Align.center);
			return Actions.parallel(
					FadeAction.fadeIn(null, 1f),
					TransitionActions.scale(0f, 1f, 0.7f, Interpolation.circleOut));
		})
				.exitAction(() -> {
					container.setOrigin(Align.center);
					return Actions.parallel(
							FadeAction.fadeOut(0.7f),
							TransitionActions.scale(1f, 1.2f, 0.5f, Interpolation.circleOut));
				});
		// Transform must be on for the holder's scale actions to show when it is drawn.
		container.setTransform(true);
		container.minSize(dp(40));
	}

	@Override
	public Actor getActor() {
		return container;
	}

	@Override
	public void update(Event<Cost> item) {
		// The fill fraction is (duration - remaining + 1) / duration, clamped to 0..1. For
		// duration 10 and remaining 4 this gives 0.7, and for remaining 0 it gives 1.1, which
		// clamps to 1.
		icon.setFadeRange(MathUtils.clamp((item.getDuration() - item.getRemaining() + 1f) / item.getDuration(), 0f, 1f),
				GameApp.engine.getProgress());
	}

}
