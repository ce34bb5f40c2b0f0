/*
 * Shows an int as "#" plus the value. Equal values are skipped, so setting 0 first changes
 * nothing.
 */
package lanvinia.graphics.ui;

import app.gdx.ui.FormattedLabel;

final strictfp class IntLabel extends FormattedLabel {
  private int value;

  public IntLabel () {
    super(ahf.lanvinia.app.GameAssets.getSkin(), "default", "# ###");
  }

  public final void setValue (final int value) {
    if (this.value == value) return;
    this.value = value;
    this.setText("#" + value);
  }
}
