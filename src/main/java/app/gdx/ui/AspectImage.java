/*
 * Sizes an image to a label font's line height: the drawable is fitted, keeping its aspect, into a
 * box as wide as its own minimum width and as tall as that line height. Line heights are cached
 * per LabelStyle in a static map that is cleared through a Scaler.DEFAULT subscription.
 * setDrawable recomputes the preferred and minimum sizes and invalidates the hierarchy, and the
 * size getters return those sizes once they exist.
 */
package app.gdx.ui;

import ahf.gdx.core.Scaler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Scaling;

/** Image sized to the line height of a label style, keeping the drawable's aspect ratio. */
public strictfp class AspectImage extends Image {
  private static ObjectFloatMap<LabelStyle> heightCache = new ObjectFloatMap<LabelStyle>(2);
  static {
    Scaler.DEFAULT.subscribeDirect(heightCache::clear);
  }

  private float lineHeight;
  private Vector2 prefSize;
  private Vector2 minSize;

  public AspectImage(Skin skin, Drawable image) {
    this(skin, "default", image);
  }

  public AspectImage(Skin skin, String labelStyle, Drawable image) {
    this(skin.get(labelStyle, LabelStyle.class), image);
  }

  private AspectImage(LabelStyle style, Drawable image) {
    super(image, Scaling.fit);

    // A miss returns -1, which marks a style not yet cached.
    lineHeight = heightCache.get(style, -1);

    if (lineHeight < 0) {
      lineHeight = style.font.getLineHeight();
      heightCache.put(style, lineHeight);
    }

    // Image's constructor already ran setDrawable while lineHeight was still 0, so the sizes are
    // computed again here with the real height.
    setDrawable(image);
  }

  @Override public void setDrawable(Drawable drawable) {
    super.setDrawable(drawable);

    if (prefSize == null) {
      prefSize = new Vector2();
      minSize = new Vector2();
    }

    if (drawable == null) {
      prefSize.setZero();
      minSize.setZero();
    } else {
      // E.g. a 16x32 drawable with line height 20: the box is 16x20, and the scale min(1, 0.625)
      // gives 10x20. A 32x16 drawable stays 32x16.
      prefSize.set(Scaling.fit.apply(drawable.getMinWidth(), drawable.getMinHeight(), drawable.getMinWidth(), lineHeight));

      minSize.set(prefSize);

      if (drawable.getRightWidth() > 0 || drawable.getLeftWidth() > 0 || drawable.getTopHeight() > 0 || drawable.getBottomHeight() > 0) {
        // drawables with padding need at least their own minimum size
        minSize.x = Math.max(minSize.x, drawable.getMinWidth());
        minSize.y = Math.max(minSize.y, drawable.getMinHeight());
      }
    }

    // Parent layouts must query the changed sizes again.
    invalidateHierarchy();
  }

  @Override public float getPrefWidth() {
    if (prefSize == null)
      return super.getPrefWidth();
    else
      return prefSize.x;
  }

  @Override public float getPrefHeight() {
    if (prefSize == null)
      return super.getPrefHeight();
    else
      return prefSize.y;
  }

  @Override public float getMinWidth() {
    if (prefSize == null)
      return super.getMinWidth();
    else
      return minSize.x;
  }

  @Override public float getMinHeight() {
    if (prefSize == null)
      return super.getMinHeight();
    else
      return minSize.y;
  }
}
