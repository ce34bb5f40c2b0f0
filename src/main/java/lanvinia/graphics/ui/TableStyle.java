/*
 * Supplies grid cell backgrounds for exchange tables tinted by a country. ExchangeStyle covers one
 * three-by-three block: chosen edge cells get named border drawables for the country, and every
 * other cell falls back to the country's exchange grid style. MultiExchangeStyle places several
 * blocks side by side. It picks the block by the column divided by 3 and the cell by the column
 * and row modulo 3.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.ColorFunction;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.GridStyle;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.StyleFunction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

/**
 * Grid styles for exchange tables, colored after a country.
 */
public strictfp class TableStyle {
    public static class ExchangeStyle extends GridStyle {
        private Country selected;
        private GridStyle style;
        /**
         * Flags that choose which border drawables background returns.
         */
        private boolean bottom, left, top;

        {
            // Runs before every constructor body. Flags start with only top true, and a style is
            // loaded for no country. The two-argument constructor overwrites bottom and left but
            // keeps top true; the three-argument one overwrites all three.
            setStyle(null, false, false, true);
        }

        public ExchangeStyle() { }

        public ExchangeStyle(final boolean bottom, final boolean left) {
            this.bottom = bottom;
            this.left = left;
        }

        public ExchangeStyle(final boolean bottom, final boolean left, final boolean top) {
            this.bottom = bottom;
            this.left = left;
            this.top = top;
        }

        public void setStyle(final Country bindColorTo) {
            selected = bindColorTo;
            style = GameAssets.getStyle("exchange", bindColorTo, GridStyle.class);
        }

        public void setStyle(final Country bindColorTo, final boolean bottom, final boolean left, final boolean top) {
            this.bottom = bottom;
            this.left = left;
            this.top = top;
            setStyle(bindColorTo);
        }

        @Override
        public Drawable background(final int column, final int row, final int numColumns, final int numRows) {
            if (style == null) setStyle(null);
            // Example: with left and top set, cell (1,0) gets the left border, cells (0,0) and
            // (0,1) get the top ones, and (1,1) falls through to the grid style.
            if (left && column == 1 && row == 0) {
                return GameAssets.getOrCreateDrawable("exchangeb-left", selected);
            }
            if (bottom) {
                if (column == 2) {
                    if (row == 0) return GameAssets.getOrCreateDrawable("exchangeb-bottom-left", selected);
                    if (row == 1) return GameAssets.getOrCreateDrawable("exchangeb-bottom", selected);
                }
            }
            if (top) {
                if (column == 0) {
                    if (row == 0) return GameAssets.getOrCreateDrawable("exchangeb-top-left", selected);
                    if (row == 1) return GameAssets.getOrCreateDrawable("exchangeb-top", selected);
                }
            }
            // The block is always treated as 3 by 3, whatever the real table size.
            return style.background(column, row, 3, 3);
        }
    }

    public static class MultiExchangeStyle implements ColorFunction, StyleFunction {
        private final Array<ExchangeStyle> exchanges = new Array<>();
        private final Array<Color> colors = new Array<>();

        @Override
        public Drawable background(int column, int row, int numColumns, int numRows) {
            // Example: column 7, row 4 picks block 2 and asks it for cell (1,1). Blocks must be
            // added in column order, and a column past the last block throws.
            return exchanges.get(column / 3).background(column % 3, row % 3, 3, 3);
        }

        @Override
        public Color color(int column, int row, int numColumns, int numRows) {
            return null;
        }

        @Override
        public Color color(int column, int row) {
            // Color for the block that the column falls in; it is null when the block was added
            // without a color.
            return colors.get(column / 3);
        }

        public void add(ExchangeStyle style, Color color) {
            exchanges.add(style);
            colors.add(color);
        }

        public void add(ExchangeStyle style) {
            add(style, null);
        }
    }
}
