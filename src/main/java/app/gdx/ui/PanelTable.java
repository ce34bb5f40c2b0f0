package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;

/** Table drawn with a window style's background; children go into an inner table drawn with its content background */
public final strictfp class PanelTable extends Table {
  private Table content;

  public PanelTable(Skin skin) {
    this(skin, skin.get(WindowStyle.class));
  }

  private PanelTable(Skin skin, WindowStyle style) {
    super(skin);

    // super.add is required here, since the overridden add would put the content table into
    // itself.
    super.add(content = new Table()).grow();

    // A null style is rejected before its drawables are read.
    if (style == null)
      throw new IllegalArgumentException("style cannot be null.");

    setBackground(style.background);
    content.setBackground(style.content);

    invalidateHierarchy();
  }

  // children and rows go into the content table
  @Override public final <T extends Actor> Cell<T> add(T actor) {
    return content.add(actor);
  }

  @Override public final Cell row() {
    return content.row();
  }
  
  /**
   * Cell defaults apply to the content table, matching add and row.
   */
  @Override public final Cell defaults() { return content.defaults(); }
}
