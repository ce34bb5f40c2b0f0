/*
 * Assembles the toolbar's widgets into one table and wraps it in a scroll pane that scrolls only
 * horizontally. A news ticker fills the top row. Below it, a three-column table holds the menu on
 * the left, the date and action bar on the right, and the stat buttons in the center.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/** Horizontal scroll pane with the {@link ToolbarPanel} components. */
final strictfp class ContentScrollPane extends ScrollPane {
	public ContentScrollPane(final ToolbarPanel toolbar) {
		// The pane starts empty; the content is attached through setActor once the table is fully
		// built.
		super(null);

		{
			final Table table = new Table();

			table.add(NewsTicker.getInstance()).grow();
			table.row();

			final var columns = new ColumnsTable(toolbar);
			table.add(columns).grow();

			columns.leftColumn.add(toolbar.menu).grow();
			columns.rightColumn.add(toolbar.dateContainer).growX();
			columns.rightColumn.row();
			columns.rightColumn.add(toolbar.actionBar).grow();

			{
				columns.centerColumn.add(toolbar.budgetButton.layoutStacked()).grow();
				columns.centerColumn.add(toolbar.researchButton.layoutStacked()).grow();
				columns.centerColumn.add(toolbar.recruitButton.layoutStacked()).grow();

				// With a shares button, ranking and shares are stacked in a sub-table that forms
				// one center cell; otherwise the block below places the ranking button alone.
				if (toolbar.sharesButton != null) {
					final var dividedTable = new Table();
					dividedTable.add(toolbar.rankingButton.layoutWithPercent()).grow();
					dividedTable.row();
					dividedTable.add(toolbar.sharesButton.layoutAmount()).grow();

					columns.centerColumn.add(dividedTable).grow();
				}
			}

			final var buttonBar = columns.centerColumn;
			final var button = toolbar.rankingButton;
			// Without a shares button, re-lays out the ranking button with the title above the
			// percent, then adds it at the end of the center column.
			if (toolbar.sharesButton == null) {
				button.clearChildren();
				button.add(button.titleLabel).grow();
				button.titleLabel.setAlignment(Align.center);
				button.row();
				button.percentLabel.setAlignment(Align.center);
				button.add(button.percentLabel).grow();
				buttonBar.add(button).grow();
			}

			this.setActor(table);
		}

		this.setOverscroll(false, false);
		// Arguments are x then y, so only vertical scrolling is disabled.
		this.setScrollingDisabled(false, true);
	}
}
