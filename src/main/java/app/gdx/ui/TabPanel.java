/*
 * Declares a table type with no behavior of its own beyond a nested style, which holds button and
 * label styles plus content and tab backgrounds.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final class TabPanel extends Table {
  public static strictfp class TabPanelStyle {
    public ButtonStyle buttonStyle;
    public LabelStyle labelStyle;
    public Drawable contentBackground;
    public Drawable tabsBackground;

  }
}
