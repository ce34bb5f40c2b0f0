/*
 * Sizes are computed once at construction and stored, and the size getters return those stored
 * vectors without consulting children or layout. The font line height is cached per label style
 * and shared across instances.
 */
package app.gdx.ui;

import ahf.gdx.core.Scaler;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Scaling;

/**
 * Button with efficiently computed preferred size.
 * The preferred size fits the up drawable into the line height of the label style,
 * see {@link Scaling#fit}.
 */
public final strictfp class FittedButton extends Button {

	/**
	 * Line height per label style, emptied whenever Scaler.DEFAULT notifies its subscribers; -1
	 * marks a missing entry.
	 */
	private static ObjectFloatMap<LabelStyle> heightCache = new ObjectFloatMap<>(2);

	private final Vector2 prefSize;
	private final Vector2 minSize;
	private float lineHeight;

	static {
		Scaler.DEFAULT.subscribeDirect((Runnable) heightCache::clear);
	}

	public FittedButton(ButtonStyle style, LabelStyle labelStyle) {
		super(style);
		this.lineHeight = heightCache.get(labelStyle, -1f);
		if (lineHeight < 0) {
			lineHeight = labelStyle.font.getLineHeight();
			heightCache.put(labelStyle, lineHeight);
		}
		this.prefSize = new Vector2();
		this.minSize = new Vector2();
		final Drawable up = style.up;
		// Fits the up drawable's min size into a box of its own min width and the line height,
		// keeping aspect ratio: 40x40 with line height 20 gives 20x20, while 40x20 with line
		// height 30 stays 40x20.
		prefSize.set(Scaling.fit.apply(up.getMinWidth(), up.getMinHeight(),
				up.getMinWidth(), lineHeight));
		minSize.set(prefSize);
		// A drawable with any padding keeps at least its own min size on each axis.
		if (up.getRightWidth() > 0 || up.getLeftWidth() > 0 || up.getTopHeight() > 0 || up.getBottomHeight() > 0) {
			minSize.x = Math.max(minSize.x, up.getMinWidth());
			minSize.y = Math.max(minSize.y, up.getMinHeight());
		}
	}

	/**
	 * Ignoring the child, width is computed from the up drawable.
	 */
	@Override
	public final float getPrefWidth() {
		// prefSize is still null when this runs from the superclass constructor, so the inherited
		// size is used then.
		if (prefSize == null) return super.getPrefWidth();
		return prefSize.x;
	}

	@Override
	public final float getPrefHeight() {
		if (prefSize == null) return super.getPrefHeight();
		return prefSize.y;
	}

	@Override
	public final float getMinWidth() {
		if (prefSize == null) return super.getMinWidth();
		return minSize.x;
	}

	@Override
	public final float getMinHeight() {
		if (prefSize == null) return super.getMinHeight();
		return minSize.y;
	}

}
