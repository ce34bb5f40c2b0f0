/*
 * Builds a window that lists nations in a sortable table, with a footer of world figures under the
 * stat columns. The constructor adds two blank headers, a name column and nine stat columns, each
 * sorted by a ranking comparator. It then fills the footer with labels in the same column order.
 * runDeferred refreshes the model and the footer values; the constructor calls it once before
 * pack. The preferred height comes from the space the HUD bars leave.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SortButton;
import app.gdx.ui.SortTable;
import ahf.gdx.core.UiUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.Comparator;
import app.gdx.ui.HeaderLabel;

/**
 * A window that displays a sortable table of all the nations' data.
 */
public final strictfp class RankingUI extends DeferredWindow {
    public final SortTable<Country> table;

    public RankingUI() {
        super(TextKey.ranking, GameAssets.getSkin());
        super.closeOnEscape();

        // The model gets this window. Header and footer rows use the style functions below, and
        // data rows use the skin's sortTable style.
        table = new SortTable<>(GameAssets.getSkin(), new RankingTableModel(this), new HeaderStyle(),
                GameAssets.getSkin().get("sortTable", GridTable.RowStyle.class), new FooterStyle());
        table.getScrollPane().setStyle(GameAssets.getSkin().get("glow", ScrollPane.ScrollPaneStyle.class));
        // Two blank headers leave room for two unlabeled leading columns, so the footer also
        // starts with two empty cells.
        table.addHeader("");
        table.addHeader("");
        table.addSortableColumn(TextKey.name, "small-bold", Comparator.comparing(Country::getDisplayName));
        // The progress column's button is kept only so its state can be reset once here.
        SortButton button = table.addSortableColumn(TextKey.progress, "small-bold",
                GameApp.rankings.compositeRank).getActor();
        button.resetState(false);
        table.addSortableColumn(TextKey.gdp, "small-bold", GameApp.rankings.gdpRank);
        table.addSortableColumn(TextKey.gdp_growth, "small-bold", GameApp.rankings.gdpGrowthRank);
        table.addSortableColumn(TextKey.GDP_per_capita, "small-bold", GameApp.rankings.perCapitaRank);
        table.addSortableColumn(TextKey.population, "small-bold", GameApp.rankings.populationRank);
        table.addSortableColumn(TextKey.population_growth, "small-bold", GameApp.rankings.popGrowthRank);
        table.addSortableColumn(TextKey.area, "small-bold", GameApp.rankings.scoreRank);
        table.addSortableColumn(TextKey.military, "small-bold", GameApp.rankings.productionRank);
        table.addSortableColumn(TextKey.diplomacy, "small-bold", GameApp.rankings.scaleRank);

        // Footer cells follow the header order: two blanks, the world label under the name, a
        // blank under progress, then one label for each stat column.
        table.getFooterGrid().add();
        table.getFooterGrid().add();
        table.getFooterGrid().add(new HeaderLabel(TextKey.world, getSkin(), "small-bold")).left().padLeft(UiUtil.dp(6));
        table.getFooterGrid().add();
        // Labels are assigned inside add because runDeferred updates them later; they must exist
        // before the constructor calls runDeferred.
        table.getFooterGrid().add(gdpLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.GDP.getDrawable()));
        table.getFooterGrid().add(gdpGrowthLabel = new GrowthLabel("small"));
        table.getFooterGrid().add(moneyLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.MONEY_PRODUCTION.getDrawable()));
        table.getFooterGrid().add(populationLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.POPULATION.getDrawable()));
        table.getFooterGrid().add(populationGrowthLabel = new GrowthLabel("small"));
        table.getFooterGrid().add(areaLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.AREA.getDrawable()));
        table.getFooterGrid().add(militaryLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.MILITARY_POWER.getDrawable()));
        table.getFooterGrid().add(diplomacyLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.DIPLOMACY.getDrawable())).padRight(10f + 1f);

        getContentCell().setActor(table);
        table.setBackground(getStyle().content);
        // Values are filled in before pack, so the packed size fits real content; auto adjust is
        // turned off only after that first layout.
        runDeferred();
        pack();
        table.getDataGrid()
             .setAutoadjust(false);
        OtherShortcut.KEY_ACCEPT.bindTo(this, this::close);
    }

    @Override
    public final float getPrefHeight() {
        Journal hud = Journal.getInstance();
        // Space left by the HUD panels, or nothing while the HUD has no panel
        float height = Math.max(getMinHeight() + UiUtil.dp(200f), (hud.topBar == null ? 0f
                : hud.getHeight() - hud.topBar.getHeight()
                - (hud.bottomBar.isVisible() ? hud.bottomBar.getHeight() : 0f)) * 0.95f);
        // Half the screen uses integer division. For example, with a 1080 pixel screen and 400 of
        // HUD space, the height is max(min + 200dp, 380). If that is below 540, the full 1080 is
        // returned.
        if (height < Gdx.graphics.getHeight() / 2) return Gdx.graphics.getHeight();
        return height;
    }

    /**
     * Rows 0 and 1 get their own left and center drawables; every other row falls back to the
     * skin's header row style.
     */
    private static class HeaderStyle implements GridTable.StyleFunction {
        private final GridTable.RowStyle style = GameAssets.getSkin().get("sortTable-header",
                GridTable.RowStyle.class);
        private final Drawable left = GameAssets.getSkin().getDrawable("sortTable-header-leftb");
        private final Drawable center = GameAssets.getSkin().getDrawable("sortTable-header-centerb");

        @Override
        public strictfp Drawable background(final int column, final int row, final int numColumns,
                                            final int numRows) {
            if (row == 0) return left;
            if (row == 1) return center;
            return style.background(column, row, numColumns, numRows);
        }
    }

    /**
     * Uses the same rule as the header, with the footer drawables and the footer row style.
     */
    private static class FooterStyle implements GridTable.StyleFunction {
        private final GridTable.RowStyle style = GameAssets.getSkin().get("sortTable-footer",
                GridTable.RowStyle.class);
        private final Drawable left = GameAssets.getSkin().getDrawable("sortTable-footer-leftb");
        private final Drawable center = GameAssets.getSkin().getDrawable("sortTable-footer-centerb");

        @Override
        public strictfp Drawable background(final int column, final int row, final int numColumns, final int numRows) {
            if (row == 0) return left;
            if (row == 1) return center;
            return style.background(column, row, numColumns, numRows);
        }
    }

    /**
     * Footer labels, created in the constructor and updated by runDeferred.
     */
    private NumericLabel gdpLabel;
    private GrowthLabel gdpGrowthLabel;
    private NumericLabel moneyLabel;
    private NumericLabel populationLabel;
    private GrowthLabel populationGrowthLabel;
    private NumericLabel areaLabel;
    private NumericLabel militaryLabel;
    private NumericLabel diplomacyLabel;

    /**
     * Updates the table model, then copies the rankings into the footer; diplomacy shows the mean
     * of its ranking, and the other labels show totals.
     */
    @Override
    public final void runDeferred() {
        table.getModel()
             .update();
        gdpLabel.setValue(GameApp.rankings.gdpRank.getTotal());
        gdpGrowthLabel.setValue(GameApp.rankings.gdpGrowthRank.getTotal());
        gdpGrowthLabel.setValue(GameApp.rankings.gdpGrowthRank.getTotal());
        moneyLabel.setValue(GameApp.rankings.perCapitaRank.getTotal());
        populationLabel.setValue(GameApp.rankings.populationRank.getTotal());
        populationGrowthLabel.setValue(GameApp.rankings.popGrowthRank.getTotal());
        areaLabel.setValue(GameApp.rankings.scoreRank.getTotal());
        militaryLabel.setValue(GameApp.rankings.productionRank.getTotal());
        diplomacyLabel.setValue(GameApp.rankings.scaleRank.getMean());
    }
}
