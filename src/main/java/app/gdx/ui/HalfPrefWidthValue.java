/*
 * Caps a height at half the data grid's preferred width: a pref height of 500 with width 600 gives
 * 300, while a pref height of 200 stays 200.
 */
package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

// preferred height of the data table's scroll pane
final strictfp class HalfPrefWidthValue extends Value {
  private SortTable table;

  HalfPrefWidthValue(SortTable table) {
    this.table = table;
  }

  public @Override float get(Actor ignoreArg_contextActor) {
    return Math.min(table.dataGrid.getPrefHeight(), table.dataGrid.getPrefWidth() / 2);
  }
}
