package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/** An icon scaled to the height of the value label of a {@link NumericLabel}. */
final strictfp class ScaledIcon extends Image {
	private Drawable fallbackDrawable;
	private NumericLabel label;
	ScaledIcon(NumericLabel label, Drawable icon, Scaling mode, Drawable fallbackDrawable) {
		super(icon, mode);
		this.label = label;
		this.fallbackDrawable = fallbackDrawable;
	}
	@Override
	public final float getPrefHeight() {
		// The icon height follows the value label's preferred height, so it matches the text.
		// The stock Image constructor asks for it before the label is set.
		return this.label == null ? 0f : this.label.valueLabel.getPrefHeight();
	}
	@Override
	public final float getPrefWidth() {
		Drawable d = getDrawable();
		if(d == null) d = fallbackDrawable;
		if(d == null) return 0f;
		// fillY keeps the aspect ratio, so a 32x16 drawable next to a label 24 high is 48 wide.
		return Scaling.fillY.apply(d.getMinWidth(), d.getMinHeight(),
				d.getMinWidth(), getPrefHeight()).x;
	}
	@Override
	public final float getMinHeight() {
		return getPrefHeight();
	}
	@Override
	public final float getMinWidth() {
		return getPrefWidth();
	}
}
