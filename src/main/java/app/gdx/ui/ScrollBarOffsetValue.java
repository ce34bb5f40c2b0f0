package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

// width of the spacer next to the footer grid, matching the scroll bar
final strictfp class ScrollBarOffsetValue extends Value {
  private SortTable table;

  ScrollBarOffsetValue(SortTable table) {
    this.table = table;
  }

  /**
   * Same value as ScrollBarWidthValue, so footer columns line up with the header and data.
   */
  public @Override float get(Actor ignoreArg_contextActor) {
    return table.scrollPane.getScrollBarWidth();
  }
}
