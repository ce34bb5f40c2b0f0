/*
 * Header button for one sortable column, showing a centered caption and a direction icon, and
 * joined to the table's buttonGroup with the other sort buttons. Checking it stores its comparator
 * in the table's shared ToggleComparator and shows the icon. On each click it flips the order if
 * it is checked, updates the icon and calls model.update().
 */
package app.gdx.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.Comparator;

/** Header button which sorts the table's model by its comparator and shows the sort direction */
public final strictfp class SortButton extends Button {
  private SortTable table;
  private SortTable.SortButtonStyle style;
  private Label label;
  private SortIcon icon;

  public SortButton(SortTable table, Object labelCaption, SortTable.SortButtonStyle style, String labelStyle, final Comparator<?> comparator) {
    super(style);

    this.style = style;
    this.table = table;

    add(label = new HeaderLabel(labelCaption, table.getSkin(), labelStyle, 1f)).grow();
    label.setAlignment(Align.center);
    icon = new SortIcon(this, table.getSkin(), labelStyle, style.ascendingIcon);
    icon.setVisible(false);
    add(icon).expandY().right();
    icon.setAlign(Align.left);

    UiUtil.onClick(this, () -> {
      if (isChecked())
        table.sortState.toggleOrder();

      icon.setDrawable(table.sortState.isReversed() ? style.descendingIcon : style.ascendingIcon);

      table.model.update();
    });

    UiUtil.onChange(this, checked -> {
      if (checked) {
        table.sortState.setComparator(comparator);
        icon.setVisible(true);
      } else {
        icon.setVisible(false);
      }

      // Relays out at once, since icon visibility changes SortIcon's preferred width.
      invalidate();
      validate();
    });

    table.buttonGroup.add(this);
  }

  /**
   * Either unchecks, or checks and forces ascending order, re-sorting only if the order had been
   * reversed; the icon resets to ascending in both cases.
   */
  public void resetState(boolean deselect) {
    if (deselect) {
      setChecked(false);
    } else {
      setChecked(true);
      if (table.sortState.isReversed()) {
        table.sortState.toggleOrder();
        table.model.update();
      }
    }
    icon.setDrawable(style.ascendingIcon);
  }

  @Override public float getPrefWidth() {
    // Button's constructor asks for this width before label and icon exist.
    if (label == null || icon == null)
      return 0;

    // The base width keeps the column the same width whether or not the icon shows.
    return label.getPrefWidth() + icon.getBasePrefWidth();
  }
}
