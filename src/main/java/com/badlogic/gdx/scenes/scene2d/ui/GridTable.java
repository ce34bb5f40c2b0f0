package com.badlogic.gdx.scenes.scene2d.ui;

import ahf.gdx.core.ChunkedTask;
import ahf.gdx.core.HsbColor;
import ahf.gdx.core.TaskQueue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * Advanced table with background, strips, etc.
 *
 */
@SuppressWarnings("all")
public strictfp class GridTable extends Table {
    public interface StyleFunction {
        Drawable background(int row, int col, int rows, int cols);
    }

    /** If null, no background will be drawn. */
    private StyleFunction style;

    public interface ColorFunction {
        Color color(int row, int col, int rows, int cols);
        Color color(int row, int rows);
    }

    private ColorFunction colorFunc;

    /**
     * These are reused on every draw to avoid allocating colors.
     */
    private final Color tmp1 = new Color();
    private final Color tmp2 = new Color();

    /** Cell interface. */
    public static strictfp class Slot {
        public Cell cell;
        protected Color color;
        public Drawable bg;
        private float top, bottom, left, right;
        private float minWidth, minHeight;

        public Slot(Cell cell) {
            this.cell = cell;
        }

        public void setBackground(Drawable background) {
            Drawable oldBg = bg;
            this.bg = background;
            float topHeight = 0f;
            float bottomHeight = 0f;
            float leftWidth = 0f;
            float rightWidth = 0f;
            float oldTopHeight = 0f;
            float oldBottomHeight = 0f;
            float oldLeftWidth = 0f;
            float oldRightWidth = 0f;
            float oldMinWidth = 0f;
            float oldMinHeight = 0f;
            float minWidth = 0f;
            float minHeight = 0f;
            if (background != null) {
                topHeight = background.getTopHeight();
                bottomHeight = background.getBottomHeight();
                leftWidth = background.getLeftWidth();
                rightWidth = background.getRightWidth();
                // The content minimum is the drawable's minimum minus its insets. A drawable 20
                // wide with left and right insets of 4 gives 12.
                minWidth = background.getMinWidth() - leftWidth - rightWidth;
                minHeight = background.getMinHeight() - topHeight - bottomHeight;
            }
            if (oldBg != null) {
                oldTopHeight = oldBg.getTopHeight();
                oldBottomHeight = oldBg.getBottomHeight();
                oldLeftWidth = oldBg.getLeftWidth();
                oldRightWidth = oldBg.getRightWidth();
                oldMinWidth = oldBg.getMinWidth() - oldLeftWidth - oldRightWidth;
                oldMinHeight = oldBg.getMinHeight() - oldTopHeight - oldBottomHeight;
            }
            // The stored pad still matching the cell's pad means nobody changed it since the last
            // call, so only the old background's inset is swapped for the new one. For example,
            // pad 5 built from a base of 2 plus an old inset of 3, with a new inset of 4, gives 5
            // - 3 + 4 = 6. Otherwise the cell's current pad is taken as the base and the new inset
            // is added to it.
            if (top == cell.getPadTop()) top = cell.getPadTop() - oldTopHeight + topHeight;
            else top = cell.getPadTop() + topHeight;
            if (bottom == cell.getPadBottom()) bottom = cell.getPadBottom() - oldBottomHeight + bottomHeight;
            else bottom = cell.getPadBottom() + bottomHeight;
            if (left == cell.getPadLeft()) left = cell.getPadLeft() - oldLeftWidth + leftWidth;
            else left = cell.getPadLeft() + leftWidth;
            if (right == cell.getPadRight()) right = cell.getPadRight() - oldRightWidth + rightWidth;
            else right = cell.getPadRight() + rightWidth;
            cell.padTop(top).padBottom(bottom).padLeft(left).padRight(right);
            // The minimum is replaced only if it still equals the old background's derived value
            // or if the new one is larger, so a larger minimum set by the caller survives.
            float cellMinWidth = cell.getMinWidth();
            float cellMinHeight = cell.getMinHeight();
            //Update minimum cell dimensions only if not already overridden
            if (oldMinWidth == cellMinWidth || minWidth > cellMinWidth)
                cell.minWidth(minWidth);
            if (oldMinHeight == cellMinHeight || minHeight > cellMinHeight)
                cell.minHeight(minHeight);
        }
    }

    /** A list of rows of columns of things. */
    public interface Rows {
        void row();

        <T extends Actor> Cell<T> add(T actor, GridTable table);

        boolean isEmpty();

        int size();

        Row get(int i);

        Row pop();
        Row peek();

        void clear();

        void prevalidate(GridTable table);
    }

    /**
     * There is always at least one row, and add goes to the last one.
     */
    public static strictfp class DefaultRows extends Array<Row> implements Rows {
        public DefaultRows() {
            super(4);
            add(new Row());
        }

        @Override
        public void row() {
            add(new Row());
        }

        public Row last() {
            return peek();
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public void prevalidate(GridTable table) {}

        @Override
        public <T extends Actor> Cell<T> add(T actor, GridTable table) {
            return peek().add(actor, table);
        }

        @Override
        public void clear() {
            // Clearing reseeds one empty row so adds still have a current row.
            super.clear();
            add(new Row());
        }
    }

    public static abstract strictfp class TableModel<T> extends Array<RowModel<T>> implements Rows {
        private GridTable table;
        private Comparator<? super T> cmp;
        private boolean add;
        private boolean sort;

        public TableModel() {}

        public TableModel(Comparator<? super T> cmp) {
            this.cmp = cmp;
        }

        @Override
        public int size() {
            return size;
        }

        // Restated with the row type, so a model extending this class raw still returns Rows.
        @Override
        public RowModel<T> get(int i) {
            return super.get(i);
        }

        @Override
        public RowModel<T> pop() {
            return super.pop();
        }

        @Override
        public RowModel<T> peek() {
            return super.peek();
        }

        /** Only set this before you make the GridTable instance (unless you are okay with resorting)*/
        public void setComparator(Comparator<? super T> cmp) {
            this.cmp = cmp;
        }

        @Override
        public void prevalidate(GridTable table) {
            // Rows must be added to the table before sorting, because every swap also swaps table
            // rows.
            this.table = table;
            if (add) {
                add = false;
                lazyAdd();
            }
            if (sort) {
                sort = false;
                doSort();
            }
        }

        protected void lazyAdd() {
            for (int i = 0; i < size(); i++)
                lazyAddRow(i);
        }

        /**
         * Each row is added at most once. table.row() comes before the row's cells so they start a
         * new table row. model() must add cells through the row's own add, since add on this model
         * throws.
         */
        public void lazyAddRow(int i) {
            RowModel<T> row = get(i);
            if (!row.added) {
                row.added = true;
                row.index = i;
                table.row();
                row.model(row.object, table);
                row.positionChanged();
            }
        }

        protected abstract RowModel<T> createRow(T t);

        public void row(T t) {
            add(createRow(t));
            add = true;
        }

        @Override
        public void row() {}

        /** Call every frame to update displayed numbers, etc. */
        public void update() {
            for (int i = 0; i < size(); i++)
                get(i).update();
        }

        @Override
        public <T extends Actor> Cell<T> add(T actor, GridTable table) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sort() {
            sort = true;
        }

        /**
         * Gnome sort moves rows only by adjacent swaps, each of which is mirrored in the table.
         * Without a comparator, row objects must implement Comparable.
         */
        protected void doSort() {
            if (cmp != null)
                gnomeSort(cmp);
            else
                gnomeSort(); // comparables
        }

        /** Marks the model for sorting at the next validation; the given comparator is not used. */
        @Override
        public void sort(Comparator<? super RowModel<T>> comparator) {
            // Sorting is deferred to the next prevalidate.
            sort = true;
        }

        /** Sort using {@link Comparable comparables} using gnome sort. */
        protected void gnomeSort() {
            for (int i = 1; i < size(); i++) gnomeSort(i);
        }

        protected void gnomeSort(int i) {
            // Rows before i are assumed already ordered, so the row at i moves left until its
            // predecessor is not greater. Equal rows never pass each other.
            for (int j = i; j > 0; j--) {
                //noinspection unchecked
                if (((Comparable<T>) get(j - 1).object).compareTo(get(j).object) > 0) swap(j - 1, j);
                else break;
            }
        }

        protected void gnomeSort(Comparator<? super T> comparator) {
            for (int i = 1; i < size(); i++) gnomeSort(i, comparator);
        }

        protected void gnomeSort(int i, Comparator<? super T> comparator) {
            for (int j = i; j > 0; j--) {
                if (comparator.compare(get(j - 1).object, get(j).object) > 0) swap(j - 1, j);
                else break;
            }
        }

        @Override
        public void swap(int first, int second) {
            RowModel<T> a = get(first);
            RowModel<T> b = get(second);
            int index = a.index;
            a.index = b.index;
            b.index = index;
            super.swap(first, second);
            // Row objects and their index fields are swapped first, then the table swaps the
            // cells, and only then is each row told its position changed.
            table.swapRows(first, second);
            a.positionChanged();
            b.positionChanged();
        }

        /** Warning: Reorders rows. */
        public void removeRow(int row) {
            // The removed row is swapped to the end so the last table row can be dropped, and
            // removeLastRow also pops the model. The swap puts the former last row out of order,
            // so a sort follows.
            int last = size() - 1;
            if (row != last) swap(row, last);
            table.removeLastRow();
            doSort();
        }
    }

    public static abstract strictfp class RowModel<T> extends Row {
        T object;
        int index;
        boolean added;

        public RowModel(T object) {
            this.object = object;
        }

        /** Index of this row; swapped when rows are reordered by sorting. */
        public int getIndex() {
            return index;
        }

        public T getObject() {
            return object;
        }

        /** Called back during the first validate */
        protected abstract void model(T object, GridTable t);

        /** Called back after the row is added or swapped. */
        protected void positionChanged() {}

        /** Provided for frame-by-frame updates, called by {@link TableModel#update()}. */
        public void update() {}
    }

    public static strictfp class Row extends Array<Slot> {
        public Color color;

        public Row() {
            super(4);
        }

        public int size() {
            return size;
        }

        /** Creates a cell in the table and adds a slot for it to this row. */
        public <T extends Actor> Cell<T> add(T actor, GridTable table) {
            Cell<T> cell = table.createCell(actor);
            add(new Slot(cell));
            // A new cell changes the row and column counts that the style depends on, so all
            // backgrounds are reapplied.
            table.dirty = true;
            return cell;
        }
    }

    // -----------------------------------------------------------------------

    /** Background style specifically for a row. */
    public static strictfp class RowStyle implements StyleFunction {
        public Drawable left, center, right;
        public Drawable singleton;

        @Override
        public Drawable background(int row, int col, int rows, int cols) {
            // Left, center and right are chosen by column. The singleton is used only for a 1-by-1
            // grid and falls back to center.
            if (cols == 1 && rows == 1)
                return singleton != null ? singleton : center;
            if (col == 0)
                return left;
            if (col == cols - 1)
                return right;
            return center;
        }
    }

    /** Background style specifically for a column. */
    public static strictfp class ColumnStyle implements StyleFunction {
        public Drawable top, center, bottom;
        public Drawable singleton;

        /** A base for separators. */
        @Override
        public Drawable background(int row, int col, int rows, int cols) {
            if (cols == 1 && rows == 1)
                return singleton != null ? singleton : center;
            if (row == 0)
                return top;
            if (row == rows - 1)
                return bottom;
            return center;
        }
    }

    /** Horizontal separator style. */
    public static strictfp class HorizontalSeparatorStyle extends RowStyle {
        /** No background for the last row. */
        @Override
        public Drawable background(int row, int col, int rows, int cols) {
            // The last row gets no background.
            if (row < rows - 1)
                return super.background(row, col, rows, cols);
            return null;
        }
    }

    /** Vertical separator style. */
    public static strictfp class VerticalSeparatorStyle extends ColumnStyle {
        @Override
        public Drawable background(int row, int col, int rows, int cols) {
            // The first column gets no background.
            if (col > 0)
                return super.background(row, col, rows, cols);
            return null;
        }
    }

    public static strictfp class GridStyle implements StyleFunction {
        public Drawable left, center, right;
        public Drawable top, bottom;
        public Drawable topLeft, topRight, bottomLeft, bottomRight;

        public RowStyle row;
        public ColumnStyle column;
        public Drawable singleton;

        @Override
        public Drawable background(int row, int col, int rows, int cols) {
            // A single row or column is delegated, so row or column must be set for those shapes.
            // The singleton here has no fallback.
            if  (rows == 1) {
                if (cols == 1)
                    return singleton;
                return this.row.background(row, col, rows, cols);
            } else if (cols == 1) {
                return this.column.background(row, col, rows, cols);
            }
            if (row == 0) {
                if (col == 0)
                    return topLeft;
                if (col == cols - 1)
                    return topRight;
                return top;
            } else if (row == rows - 1) {
                if (col == 0)
                    return bottomLeft;
                if (col == cols - 1)
                    return bottomRight;
                return bottom;
            }
            if (col == 0)
                return left;
            if (col == cols - 1)
                return right;
            return center;
        }
    }

    // -----------------------------------------------------------------------

    /** Set when the slot backgrounds must be reapplied from the style. */
    boolean dirty;

    private final Rows model;

    /**
     * If true (the default), layout changes inside the grid reach its ancestors, so they resize
     * to it. If false, the grid lays out again within its current size.
     */
    private boolean autoadjust = true;

    public GridTable() {
        this(new DefaultRows());
    }

    public GridTable(Skin skin) {
        this(new DefaultRows(), skin);
    }

    public GridTable(Skin skin, String styleName) {
        this(new DefaultRows(), skin, styleName, GridStyle.class);
    }

    public GridTable(StyleFunction style) {
        this(new DefaultRows(), style);
    }

    public GridTable(Skin skin, Class<? extends StyleFunction> style) {
        this(skin, "default", style);
    }

    public GridTable(Skin skin, String styleName, Class<? extends StyleFunction> style) {
        this(new DefaultRows(), skin, styleName, style);
    }

    public GridTable(Rows rows) {
        model = rows;
    }

    public GridTable(Rows rows, Skin skin) {
        super(skin);
        model = rows;
    }

    public GridTable(Rows rows, Skin skin, String styleName) {
        this(rows, skin, styleName, GridStyle.class);
    }

    public GridTable(Rows rows, StyleFunction style) {
        this.style = style;
        model = rows;
    }

    public GridTable(Rows rows, Skin skin, Class<? extends StyleFunction> style) {
        this(rows, skin, "default", style);
    }

    public GridTable(Rows rows, Skin skin, String styleName, Class<? extends StyleFunction> style) {
        super(skin);
        this.style = skin.get(styleName, style);
        model = rows;
    }

    public void setStyle(StyleFunction style) {
        this.style = style;
        dirty = true;
    }

    public void setColorFunction(ColorFunction colorFunc) {
        this.colorFunc = colorFunc;
    }

    public void setAutoadjust(boolean autoadjust) {
        this.autoadjust = autoadjust;
    }

    public boolean isAutoadjust() {
        return autoadjust;
    }

    @Override
    public void invalidateHierarchy() {
        if (autoadjust) super.invalidateHierarchy();
        else invalidate();
    }

    /** Lets the ancestors resize to the grid even while autoadjust is off. */
    public void readjust() {
        super.invalidateHierarchy();
    }

    /** Adds the actor through the row model. */
    @Override
    public <T extends Actor> Cell<T> add(T actor) {
        return model.add(actor, this);
    }

    /** Adds a cell to the table itself, bypassing the row model. */
    public <T extends Actor> Cell<T> createCell(T actor) {
        return super.add(actor);
    }

    /**
     * The count is the number of empty cells added before the row ends.
     */
    public void addRow(int rows) {
        add(rows);
        row();
    }

    public void add(int cols) {
        for (int i = 0; i < cols; i++)
            add();
    }

    @Override
    public Cell row() {
        // The model row is started before the table row, so both advance together.
        model.row();
        return super.row();
    }

    /**
     * Removes the cells of the last table row with their actors, and the last model row. Table keeps
     * its own row count, which is not lowered here, so rows are counted from the cells.
     */
    public void removeLastRow() {
        Array<Cell> cells = getCells();
        if (cells.size > 0) {
            int last = cells.peek().getRow();
            while (cells.size > 0 && cells.peek().getRow() == last) {
                Actor actor = cells.pop().getActor();
                if (actor != null) removeActor(actor);
            }
            // One row fewer changes the row count that the style depends on.
            dirty = true;
            invalidate();
        }
        model.pop();
    }

    /** Number of table rows, counted from the cells. */
    private int countRows() {
        Array<Cell> cells = getCells();
        return cells.size == 0 ? 0 : cells.peek().getRow() + 1;
    }

    /** Access existing rows. */
    public Row getRow(int row) {
        return model.get(row);
    }

    public Row getCurrentRow() {
        return model.peek();
    }

    public Actor getActor(int row, int col) {
        return model.get(row).get(col).cell.getActor();
    }

    public Cell getCell(int row, int col) {
        return model.get(row).get(col).cell;
    }

    public void setActor(int row, int col, Actor actor) {
        model.get(row).get(col).cell.setActor(actor);
    }

    /** Lazy rows, sorting and backgrounds are brought up to date before each layout check. */
    @Override
    public void validate() {
        prevalidate();
        super.validate();
    }

    /** Parents ask the grid's size before it validates, so the lazy rows and slot pads come first. */
    @Override
    public float getPrefWidth() {
        prevalidate();
        return super.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        prevalidate();
        return super.getPrefHeight();
    }

    @Override
    public float getMinWidth() {
        prevalidate();
        return super.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        prevalidate();
        return super.getMinHeight();
    }

    protected void prevalidate() {
        model.prevalidate(this);
        // The style receives the model size as the row count, leaving out a trailing empty row.
        // Backgrounds are reapplied only when marked dirty.
        int rows = model.size();
        if (rows > 0 && model.peek().isEmpty()) rows--;
        // The model is prevalidated even without a style, so lazy rows are still added.
        if (style == null) return;
        if (dirty) {
            dirty = false;
            // The new pads change the grid's size.
            invalidate();
            for (int row = 0; row < rows; row++) {
                Row r;
                int cols = (r = model.get(row)).size();
                for (int col = 0; col < cols; col++) {
                    Slot z;
                    (z = r.get(col)).setBackground(style.background(row, col, rows, cols));
                }
            }
        }
    }

    /** Draws the slot backgrounds before the children. */
    @Override
    protected void drawChildren (Batch batch, float parentAlpha) {
        if (style == null) {
            super.drawChildren(batch, parentAlpha);
            return;
        }

        // Save packed color
        float backup = batch.getPackedColor();

        tmp1.set(getColor());
        tmp1.a *= parentAlpha;

        float x = getX();
        float y = getY();
        float startX = x + getPadLeft();
        float rowY = y + getPadBottom();

        int rows = countRows();
        // The table's row count must equal the model size. The model may have one extra row only
        // if that trailing row is empty, which is what DefaultRows leaves after row(). An empty
        // table with a single empty model row draws nothing. Any other mismatch means the model
        // and the layout disagree.
        if (rows != model.size() && (rows != model.size() - 1 || !model.get(rows).isEmpty())) {
            if (!(rows == 0 && model.size() == 1 && model.get(0).isEmpty()))
                throw new RuntimeException("Malformed grid table: " + rows + " rows but " + model.size() + " rows were expected.");
            else return;
        }

        // Rows are visited from the last to the first while rowY climbs from the bottom pad,
        // because y grows upward and the last row sits lowest. Culling compares offsets from the
        // table's own x and y.
        Rectangle cullingArea = getCullingArea();
        // Draw the row and slot backgrounds, from the top row down.
        for (int row = rows - 1; row >= 0; row--) {
            Row r;
            int cols = (r = model.get(row)).size();
            float cellX = startX;
            float cellW;
            float cellH = getRowHeight(row);
            float nextY = rowY + cellH;

            // Culling
            if (cullingArea != null // row is outside the culling area
                    && ((rowY - y > cullingArea.y + cullingArea.height) || (nextY - y < cullingArea.y))) {
                rowY = nextY;
                continue;
            }

            if (colorFunc != null) r.color = colorFunc.color(row, rows);

            Color rowColor = r.color != null ? r.color : Color.WHITE;
            for (int col = 0; col < cols; col++) {
                Slot z;
                Cell c = (z = r.get(col)).cell;
                cellW = 0;
                // A spanning cell's background covers every column it spans. Colspan 2 over
                // columns 30 and 40 wide draws 70 wide.
                for (int i = c.column; i < c.column + c.colspan; i++)
                    cellW += getColumnWidth(i);

                float nextX = cellX + cellW;
                // column is outside the culling area
                if (cullingArea != null && ((cellX - x > cullingArea.x + cullingArea.width) || (nextX - x < cullingArea.x))) {
                    cellX = nextX;
                    continue;
                }

                if (z.bg != null) {
                    if (colorFunc != null) z.color = colorFunc.color(row, col, rows, cols);

                    Color cellColor = z.color != null ? z.color : Color.WHITE;
                    // The tint is table color times parent alpha, times row color, times cell
                    // color, with white standing in for a missing row or cell color. The cell
                    // color is fetched only for slots that have a background.
                    tmp2.set(tmp1).mul(rowColor).mul(cellColor);
                    batch.setColor(tmp2);

                    z.bg.draw(batch, cellX, rowY, cellW, cellH);
                }
                cellX = nextX;
            }

            rowY = nextY;
        }

        // Restore packed color
        batch.setPackedColor(backup);
        // The batch color is restored first so the children are not drawn with the last slot's
        // tint.
        super.drawChildren(batch, parentAlpha);
    }

    @Override
    public void clearChildren(boolean unFocus) {
        super.clearChildren(unFocus);
        model.clear();
    }

    /** Swaps the cells of two rows. */
    public void swapRows(int row1, int row2) {
        // Cells stay at their layout positions, and so do the slots with the background and pads
        // the style gave that position: each row takes the other row's slots and the actors are
        // exchanged. Only a's column count is walked, so b needs at least as many slots.
        Row a = getRow(row1);
        Row b = getRow(row2);
        for (int col = 0; col < a.size(); col++) {
            Slot az = a.get(col);
            Slot bz = b.get(col);
            a.set(col, bz);
            b.set(col, az);
            Cell ac = az.cell;
            Cell bc = bz.cell;
            Actor actor = ac.actor;
            ac.actor = bc.actor;
            bc.actor = actor;
        }
        // Table's cached row sizes are private, so the next layout recomputes them and moves the
        // actors to their new cells.
        invalidate();
    }

    /**
     * Every row gets this one color. Cells get none, so they count as white.
     */
    public static strictfp class StaticColorFunction extends Color implements ColorFunction {
        @Override
        public Color color(int row, int rows) {
            return this;
        }

        @Override
        public Color color(int row, int col, int rows, int cols) {
            return null;
        }
    }

    public static strictfp class StaticHSBColorFunction extends HsbColor implements ColorFunction {
        @Override
        public Color color(int row, int rows) {
            return this;
        }

        @Override
        public Color color(int row, int col, int rows, int cols) {
            return null;
        }
    }

    public static abstract strictfp class AsyncSortTableModel<T> extends TableModel<T> {
        private TaskQueue executor;
        SortTask task;
        abstract class SortTask extends ChunkedTask {
            private boolean abort;

            /**
             * Creating a task flags any unfinished task of this model as aborted, so only the
             * newest sort keeps running.
             */
            SortTask(AsyncSortTableModel<T> tableModel) {
                super(1, tableModel.size());
                if (tableModel.task != null) // cancel unfinished concurrent sort
                    tableModel.task.abort = true;
                tableModel.task = this;
            }

            @Override
            public boolean execute() {
                // An aborted task runs no further insertion steps.
                if (abort) return true;
                return super.execute();
            }
        }

        public AsyncSortTableModel(TaskQueue executor) {
            this(null, executor);
        }

        public AsyncSortTableModel(Comparator<? super T> cmp, TaskQueue executor) {
            super(cmp);
            this.executor = executor;
        }

        /** Sorts asynchronously using gnome sort. */
        @Override
        protected void gnomeSort() {
            executor.postTask(new SortTask(this) {
                @Override
                protected boolean execute(int i) {
                    // Each chunk performs the insertion step for one index.
                    AsyncSortTableModel.this.gnomeSort(i);
                    return false;
                }
            });
        }

        @Override
        protected void gnomeSort(Comparator<? super T> cmp) {
            executor.postTask(new SortTask(this) {
                @Override
                protected boolean execute(int i) {
                    AsyncSortTableModel.this.gnomeSort(i, cmp);
                    return false;
                }
            });
        }
    }
}
