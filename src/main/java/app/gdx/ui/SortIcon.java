/*
 * AspectImage that reports no preferred width while hidden, so a hidden icon takes no room, yet
 * exposes its visible width through getBasePrefWidth.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

final strictfp class SortIcon extends AspectImage {
  public SortIcon(SortButton adherent, Skin skin, String labelStyle, Drawable drawable) {
    super(skin, labelStyle, drawable);
  }

  @Override public final float getPrefWidth() {
    if (isVisible())
      return super.getPrefWidth();
    else
      return 0f;
  }
  
  public final float getBasePrefWidth() {
    return super.getPrefWidth();
  }
}
