/*
 * A stack of layered actors where one at a time is shown. Every added actor starts hidden at zero
 * alpha, and switching fades out the current actor and fades in the new one, or flips visibility
 * at once when the duration is zero or less. Actors can be registered under keys and switched to
 * by key.
 */
package app.gdx.ui;

import ahf.gdx.action.FadeAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.ObjectMap;

public strictfp class SwitchStack extends Stack {

	private final float fadeDuration;
	private final ObjectMap<Object, Actor> actorsByKey;
	private Actor current;

	public SwitchStack() {
		this(0f);
	}

	public SwitchStack(float fadeDuration) {
		this.actorsByKey = new ObjectMap<>(4);
		this.fadeDuration = fadeDuration;
	}

	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		actor.getColor().a = 0;
		actor.setVisible(false);
	}

	public final void register(Object key, Actor actor) {
		add(actor);
		actorsByKey.put(key, actor);
		// The first registered actor becomes visible straight away.
		if (current == null) switchTo(actor);
	}

	public final void switchToKey(Object key) {
		// An unknown key gives null, which hides the current actor and leaves none shown.
		switchTo(actorsByKey.get(key));
	}

	public final void switchTo(Actor actor) {
		switchTo(actor, fadeDuration);
	}

	public final void switchTo(Actor actor, float fadeDuration) {
		// Switching to the actor already shown does nothing, even mid-fade.
		if (current == actor) return;
		if (current != null) {
			if (fadeDuration > 0) {
				FadeAction.fadeOut(current, fadeDuration);
			} else {
				current.getColor().a = 0;
				current.setVisible(false);
			}
		}
		current = actor;
		if (current != null) {
			if (fadeDuration > 0) {
				FadeAction.fadeIn(current, fadeDuration);
			} else {
				current.getColor().a = 1f;
				current.setVisible(true);
			}
		}
	}

	public final Actor getByKey(Object key) {
		return actorsByKey.get(key);
	}

	public final Actor getCurrent() {
		return current;
	}

}
