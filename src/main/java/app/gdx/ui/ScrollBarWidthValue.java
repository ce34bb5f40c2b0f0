package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

// used for autosizing sorter panels / insert space for scrollbars
final strictfp class ScrollBarWidthValue extends Value {
  private SortTable table;

  ScrollBarWidthValue(SortTable table) {
    this.table = table;
  }

  /**
   * Read on every layout, so the spacer tracks the current scroll bar width.
   */
  public @Override float get(Actor ignoreArg_contextActor) {
    return table.scrollPane.getScrollBarWidth();
  }
}
