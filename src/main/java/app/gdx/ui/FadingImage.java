/*
 * An image drawn in two horizontal parts: a left share given by the current fade value at full
 * color, and the rest dimmed to 40 percent alpha. The fade value comes from a tween action that
 * advances in act, and draw clips each part with scissors, then restores the actor's color.
 */
package app.gdx.ui;

import ahf.gdx.action.ValueTweenAction;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public final strictfp class FadingImage extends Image {

	private ValueTweenAction fade;
	private Color dimTint;
	private Color fullTint;
	private Color savedColor;

	{
		fade = new ValueTweenAction(0);
		dimTint = new Color(1f, 1f, 1f, 0.4f);
		fullTint = new Color(1f, 1f, 1f, 1f);
		savedColor = new Color();
	}

	public FadingImage() {
		super();
	}

	public FadingImage(Drawable drawable, Scaling scaling) {
		super(drawable, scaling);
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		fade.act(delta);
	}

	public final void setFade(float targetedFade) {
		fade.setTargetValue(targetedFade);
	}

	public final void setFadeRange(float targetedFadeFrom, float targetedFadeTo) {
		fade.tweenTo(targetedFadeFrom, targetedFadeTo);
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		// Example: x 10, image x 0, width 100, scale 1, fade 0.25 gives fadeOffset 10 and
		// fadeLimit 35; the dim part is clipped from 35 with width 75 and the full part from 10
		// with width 25.
		final float fade = this.fade.getCurrent();
		final float fadeOffset = this.getX() + this.getImageX();
		final float fadeLimit = fadeOffset + this.getImageWidth() * this.getScaleX() * fade;
		// The color is tinted in place for drawing, so it is saved here and restored at the end.
		savedColor.set(this.getColor());
		if (fade < 1f) {
			this.getColor().mul(dimTint);
			if (fade <= 0) {
				super.draw(batch, parentAlpha);
			} else {
				// Flush before and after each clipped draw so only this image's sprites fall
				// inside the scissor.
				batch.flush();
				final boolean clipped = clipBegin(fadeLimit, this.getY(), this.getImageWidth() * this.getScaleX() * (1f - fade), this.getHeight());
				if (clipped) {
					super.draw(batch, parentAlpha);
					batch.flush();
					clipEnd();
				}
			}
		}
		if (fade > 0) {
			this.getColor().set(savedColor).mul(fullTint);
			if (fade >= 1f) {
				super.draw(batch, parentAlpha);
			} else {
				batch.flush();
				final boolean clipped = clipBegin(fadeOffset, this.getY(), this.getImageWidth() * this.getScaleX() * fade, this.getHeight());
				if (clipped) {
					super.draw(batch, parentAlpha);
					batch.flush();
					clipEnd();
				}
			}
		}
		this.getColor().set(savedColor);
	}

}
