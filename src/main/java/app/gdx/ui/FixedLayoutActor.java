/*
 * An actor whose bounds are pushed into an AnimatedTransform: each bounds change calls fillTo with
 * the new position and size, and act advances the transform. It opts out of scene2d layout, with
 * every layout call a no-op and all min, preferred and max sizes zero, so its parent's layout
 * alone sets its size.
 */
package app.gdx.ui;

import ahf.gdx.render.AnimatedTransform;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

public final strictfp class FixedLayoutActor extends Actor implements Layout {

	public final AnimatedTransform delegate;
	// false while setBounds runs, so the delegate is updated once instead of per change
	private boolean inSetBounds = true;

	public FixedLayoutActor(AnimatedTransform delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		delegate.update(delta);
	}

	@Override
	public final void setBounds(float x, float y, float width, float height) {
		inSetBounds = false;
		// Within super.setBounds, positionChanged and sizeChanged are suppressed; one fillTo
		// follows with the final bounds.
		super.setBounds(x, y, width, height);
		delegate.fillTo(getX(), getY(), getWidth(), getHeight());
		inSetBounds = true;
	}

	@Override
	protected final void positionChanged() {
		// Reached from setPosition, setX and similar calls made outside setBounds.
		if (inSetBounds) delegate.fillTo(getX(), getY(), getWidth(), getHeight());
	}

	@Override
	protected final void sizeChanged() {
		if (inSetBounds) delegate.fillTo(getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public final void layout() {}

	@Override
	public final void invalidate() {}

	@Override
	public final void invalidateHierarchy() {}

	@Override
	public final void validate() {}

	@Override
	public final void pack() {}

	@Override
	public final void setFillParent(boolean b) {}

	@Override
	public final void setLayoutEnabled(boolean b) {}

	@Override
	public final float getMinWidth() {
		return 0;
	}

	@Override
	public final float getMinHeight() {
		return 0;
	}

	@Override
	public final float getPrefWidth() {
		return 0;
	}

	@Override
	public final float getPrefHeight() {
		return 0;
	}

	@Override
	public final float getMaxWidth() {
		return 0;
	}

	@Override
	public final float getMaxHeight() {
		return 0;
	}

}
