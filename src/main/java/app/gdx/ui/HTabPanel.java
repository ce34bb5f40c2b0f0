/*
 * Builds a panel around one caption, a HeaderLabel in the shared game skin's "big" style, and asks
 * for the overlay z-index. The nested style holds plain and selected tab drawables plus button and
 * label styles.
 */
package app.gdx.ui;

import ahf.lanvinia.app.GameAssets;
import lanvinia.graphics.ui.Layers;

import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Fills its parent and shows the given caption centered in the "big" label style.
 */
public strictfp class HTabPanel extends Table {

  public HTabPanel(Object caption) {
    setFillParent(true);
    setZIndex(Layers.OVERLAY);
    center().center();

    add(new HeaderLabel(caption, GameAssets.getSkin(), "big"));
  }

  public static strictfp class HTabPanelStyle {
    public Drawable tab;
    public Drawable tabSelected;
    public ButtonStyle buttonStyle;
    public LabelStyle labelStyle;
  }
}
