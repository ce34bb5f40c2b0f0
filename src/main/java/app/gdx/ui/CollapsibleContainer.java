/*
 * A container whose height animates between zero and its content's preferred height, with drawing
 * clipped to the revealed part. A FadeAction subclass reports progress through setProgress, which
 * turns it into progressHeight and invalidates the layout. The size getters return progressHeight
 * while the animation runs and the settled height once it is complete. setCollapsed starts an
 * animated change, while the constructor applies its state at once; the collapsed flag also
 * switches touchability.
 */
package app.gdx.ui;

import ahf.gdx.action.FadeAction;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

public strictfp class CollapsibleContainer extends Container<Actor> {

	private final FadeAction animation;
	/**
	 * Revealed height in pixels, the unanimated preferred height times progress: preferred height
	 * 200 at progress 0.25 gives 50.
	 */
	private float progressHeight;
	private boolean collapsed;

	public CollapsibleContainer() {
		this(null, false);
	}

	private CollapsibleContainer(Actor actor, boolean collapsed) {
		this(actor, false, 0.4f, Interpolation.swing);
	}

	public CollapsibleContainer(Actor actor, boolean collapsed, float duration, Interpolation inter) {
		super(actor);
		this.animation = new ContainerAnimation(this);
		animation.setDuration(duration);
		animation.setInterpolation(inter);
		animation.setTarget(this);
		fill();
		applyCollapsed(collapsed, false);
	}

	public final void resetDuration(float duration) {
		animation.setDuration(duration);
	}

	public final boolean isTransitionDone() {
		return animation.isComplete();
	}

	public final void setInterpolation(Interpolation inter) {
		animation.setInterpolation(inter);
	}

	private void applyCollapsed(boolean collapsed, boolean transition) {
		// No-op when the state does not change, so a repeated call neither restarts nor jumps the
		// animation.
		if (collapsed == this.collapsed) return;
		this.collapsed = collapsed;
		updateTouchable();
		if (transition) {
			// Drops any running action before starting the new direction.
			clearActions();
			if (collapsed) {
				animation.backward();
			} else {
				animation.forward();
			}
		} else {
			clearActions();
			if (collapsed) {
				// Seeks to the end state and sets the height directly, without playing the
				// animation.
				animation.seekProgress(0);
				progressHeight = 0;
				this.collapsed = true;
			} else {
				animation.seekProgress(1);
				// super.getPrefHeight bypasses the override below, which would return
				// progressHeight itself.
				progressHeight = super.getPrefHeight();
				this.collapsed = false;
			}
			invalidateHierarchy();
		}
	}

	protected final void setProgress(float progress) {
		progressHeight = super.getPrefHeight() * progress;
		invalidateHierarchy();
	}

	public final void setCollapsed(boolean collapsed) {
		applyCollapsed(collapsed, true);
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	private void updateTouchable() {
		if (collapsed) {
			setTouchable(Touchable.disabled);
		} else {
			setTouchable(Touchable.childrenOnly);
		}
	}

	@Override
	public void layout() {
		super.layout();
		// Once settled, re-reads the content height so a content change after the transition is
		// reflected.
		if (animation.isComplete()) {
			if (collapsed) {
				progressHeight = 0;
			} else {
				progressHeight = super.getPrefHeight();
			}
		}
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Nothing is hit while fully folded.
		if (progressHeight <= 0) return null;
		return super.hit(x, y, touchable);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Heights of one pixel or less skip drawing entirely.
		if (progressHeight > 1f) {
			if (animation.isComplete()) {
				super.draw(batch, parentAlpha);
			} else {
				// Flushes so sprites batched earlier are not clipped, and again after drawing so
				// the content is rendered before the clip is removed.
				batch.flush();
				final boolean clipped = clipBegin(getX(), getY(), getWidth(), progressHeight);
				super.draw(batch, parentAlpha);
				batch.flush();
				if (clipped) {
					clipEnd();
				}

			}
		}
	}

	@Override
	public float getPrefHeight() {
		// While animating, preferred, min and actual height all report progressHeight; when
		// settled, collapsed gives 0.
		return (animation.isComplete()) ? (collapsed ? 0f : super.getPrefHeight()) : progressHeight;
	}

	@Override
	public float getMinHeight() {
		return (animation.isComplete()) ? (collapsed ? 0f : super.getMinHeight()) : progressHeight;
	}

	@Override
	public float getHeight() {
		return (animation.isComplete()) ? (collapsed ? 0f : super.getHeight()) : progressHeight;
	}



}
