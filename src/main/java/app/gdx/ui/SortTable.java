/*
 * Lays out three rows: a header grid, the model's data grid inside a vertically scrolling pane,
 * and a footer grid, each added to one ColumnLinkageLayout. The header and footer rows end in an
 * empty cell as wide as the pane's scroll bar, and the scroll pane covers that column by spanning
 * both. Sorting state is shared: the model's comparator is the table's ToggleComparator, and each
 * SortButton from addSortableColumn sets its comparator there, joins buttonGroup and calls
 * model.update(). SortButton and the Value classes read the package-visible fields.
 */
package app.gdx.ui;

import ahf.gdx.sorting.ToggleComparator;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.StyleFunction;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.TableModel;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * Data table with sortable header columns.
 * <p>
 * 1) header grid - header/column definitions<br>
 * 2) data grid - data table<br>
 * 3) footer grid - optional<br>
 */
public final strictfp class SortTable<T> extends Table {
  TableModel<T> model;

  private GridTable headerGrid;
  GridTable dataGrid;
  private GridTable footerGrid;

  ScrollPane scrollPane;

  /** used for deselecting sort buttons in single selection group */
  ButtonGroup<Button> buttonGroup = new ButtonGroup<Button>();
  /** toggling sort button comparator */
  ToggleComparator<T> sortState = new ToggleComparator<T>();

  private ColumnLinkageLayout linkageLayout;

  /** Passed on to every grid, see {@link GridTable#setAutoadjust(boolean)}. */
  private boolean autoadjust = true;

  public static strictfp class SortButtonStyle extends Button.ButtonStyle {
    public Drawable ascendingIcon;
    public Drawable descendingIcon;
  }

  public SortTable(Skin skin, final TableModel<T> model, StyleFunction headerStyle, StyleFunction dataStyle,
    StyleFunction footerStyle) {
    super(skin);
    new Array<>();

    this.model = model;
    // Sort buttons reorder rows by changing sortState, never the model's comparator.
    model.setComparator(sortState);

    headerGrid = new GridTable(headerStyle);
    dataGrid = new GridTable(model, dataStyle);

    scrollPane = new ScrollPane(dataGrid);
    scrollPane.setOverscroll(false, false);
    scrollPane.setFadeScrollBars(false);
    scrollPane.setScrollingDisabled(true, false);

    linkageLayout = new ColumnLinkageLayout();
    linkageLayout.add(headerGrid);
    linkageLayout.add(dataGrid);

    // header row
    {
      add(headerGrid).growX();
      add().width(new ScrollBarWidthValue(this));
    }

    row();
    // prefHeight caps the pane at half the grid's preferred width, and content beyond that height
    // scrolls.
    add(scrollPane).colspan(2).grow().prefHeight(new HalfPrefWidthValue(this));

    addFooter(footerStyle);
  }

  private void addFooter(StyleFunction footerStyle) {
    footerGrid = new GridTable(footerStyle);
    linkageLayout.add(footerGrid);
    // Copies the current flag so that a footer created later matches the other grids.
    footerGrid.setAutoadjust(isAutoadjust());

    row();
    add(footerGrid).growX();
    add().width(new ScrollBarOffsetValue(this));
  }

  public TableModel<T> getModel() {
    return model;
  }

  public GridTable getDataGrid() {
    return dataGrid;
  }

  public ScrollPane getScrollPane() {
    return scrollPane;
  }

  /**
   * Creates a footer with no style function when none exists.
   */
  public GridTable getFooterGrid() {
    if (footerGrid == null)
      addFooter(null);

    return footerGrid;
  }

  /**
   * Applies the flag to every grid that exists.
   */
  public void setAutoadjust(boolean autoadjust) {
    this.autoadjust = autoadjust;
    headerGrid.setAutoadjust(autoadjust);
    dataGrid.setAutoadjust(autoadjust);

    if (footerGrid != null)
      footerGrid.setAutoadjust(autoadjust);
  }

  public boolean isAutoadjust() {
    return autoadjust;
  }

  public Cell<HeaderLabel> addHeader(Object caption) {
    return headerGrid.add(new HeaderLabel(caption, getSkin(), 1f)).grow();
  }

  public Cell<SortButton> addSortableColumn(Object caption, String styleName, Comparator<T> comparator) {
    // styleName becomes the label style. The button style is always the skin's "default"
    // SortButtonStyle, and Skin.get throws if that style is missing.
    return addSortButton(caption, "default", styleName, comparator);
  }

  private Cell<SortButton> addSortButton(Object caption, String buttonStyle, String labelStyle, Comparator<T> comparator) {
    return headerGrid.add(new SortButton(this, caption, getSkin().get(buttonStyle, SortButtonStyle.class), labelStyle,
      comparator)).grow();
  }
}
