/*
 * Lays three nested tables out side by side in one row: the center one grows both ways, and the
 * outer two stretch only vertically.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Table split into left, center and right columns.
 */
strictfp class ColumnsTable extends Table {
	protected Table leftColumn, rightColumn, centerColumn;

	public ColumnsTable(final ToolbarPanel toolbar) {
		leftColumn = new Table();
		centerColumn = new Table();
		rightColumn = new Table();
		this.add(leftColumn).growY();
		this.add(centerColumn).grow();
		this.add(rightColumn).growY();
	}
}
