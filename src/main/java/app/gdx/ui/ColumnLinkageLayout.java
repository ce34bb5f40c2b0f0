package app.gdx.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ObjectIntMap;

/**
 * Lines up the columns of several tables: the cells of column i in every linked table are at least
 * as wide as the widest content of column i in any of them. Cells that span columns are left out.
 */
public final strictfp class ColumnLinkageLayout {

	/** Column of an actor that sits in a spanning cell. */
	private static final int SPANNING= -1;
	/** Column of an actor not seen by the last measure. */
	private static final int UNKNOWN= -2;

	private final Array<Table> tables= new Array<>();
	/** Column of every cell actor of the linked tables, from the last measure. */
	private final ObjectIntMap<Actor> columns= new ObjectIntMap<>();
	/** Widest cell content of each column over all linked tables, from the last measure. */
	private final FloatArray widths= new FloatArray();

	/**
	 * Links the table. Its cells, present and future, get the linked width as their minimum
	 * width, on top of the minimum they had.
	 */
	public ColumnLinkageLayout add(Table table) {
		tables.add(table);
		Cell<?> defaults= table.defaults();
		defaults.minWidth(new LinkedWidth(defaults.getMinWidthValue()));
		for (Cell<?> cell : table.getCells())
			cell.minWidth(new LinkedWidth(cell.getMinWidthValue()));
		table.invalidateHierarchy();
		return this;
	}

	/**
	 * Reads the column and content width of every cell of the linked tables. When a column's width
	 * changed, every linked table lays out again.
	 */
	private void measure() {
		float[] previous= widths.toArray();
		columns.clear();
		widths.clear();
		for (Table table : tables) {
			for (Cell<?> cell : table.getCells()) {
				Actor actor= cell.getActor();
				if (actor == null) continue;
				if (cell.getColspan() != 1) {
					columns.put(actor, SPANNING);
					continue;
				}
				int column= cell.getColumn();
				columns.put(actor, column);
				while (widths.size <= column)
					widths.add(0);
				Value min= cell.getMinWidthValue();
				if (min instanceof LinkedWidth) min= ((LinkedWidth) min).own;
				float width= Math.max(cell.getPrefWidthValue().get(actor), min.get(actor));
				if (width > widths.get(column)) widths.set(column, width);
			}
		}
		if (!java.util.Arrays.equals(previous, widths.toArray())) {
			for (Table table : tables)
				table.invalidateHierarchy();
		}
	}

	/** A cell's own minimum width raised to the linked width of its column. */
	private final class LinkedWidth extends Value {
		final Value own;

		LinkedWidth(Value own) {
			this.own= own;
		}

		@Override
		public float get(Actor context) {
			float width= own.get(context);
			if (context == null) return width;
			// A table reads the minimum widths of all its cells in each layout pass; the pass that
			// reaches its first child measures again.
			Group parent= context.getParent();
			if (parent != null && parent.getChildren().first() == context) measure();
			int column= columns.get(context, UNKNOWN);
			if (column == UNKNOWN) {
				measure();
				column= columns.get(context, UNKNOWN);
			}
			return column < 0 ? width : Math.max(width, widths.get(column));
		}
	}
}
