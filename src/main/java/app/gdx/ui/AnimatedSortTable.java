/*
 * Declares a generic table with its own sort-button style, which carries ascending and descending
 * icons, and an autoadjust flag set through setAutoadjust.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public final strictfp class AnimatedSortTable<T, V extends Table> extends Table {
  public static strictfp class SortButtonStyle extends Button.ButtonStyle {
    public Drawable ascendingIcon;
    public Drawable descendingIcon;
  }

  private boolean autoadjust;

  public final void setAutoadjust(boolean autoadjust) {
    this.autoadjust = autoadjust;
    // always fails after updating this table itself
    throw null;
  }

}
