/*
 * Shows a non-interactive tooltip window describing the map cell under the pointer: the owning
 * country's flag and name in the header, then a two-column grid of labelled values. The
 * constructor builds the layout once and keeps references to the value labels. act re-reads the
 * pointer every frame, converts it to a map cell through the global mapView camera, and refills
 * the labels only when the cell changes. Most values pair a figure for the cell from the map data
 * with the owning country's total. Grid style, background and name colour follow the owning
 * country and are reloaded only when that country changes.
 */
package ahf.lanvinia.graphics.ui.tutorial;

import static app.lanvinia.GameApp.mapView;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.AspectImage;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public final strictfp class ProvinceTooltip extends Dialog {

    /**
     * Last cell shown. It starts at -1, so the first on-screen cell always triggers a refill.
     */
    private int tileX = -1;
    private int tileY = -1;
    /**
     * Index of the country whose style is applied. It starts at -1, so the first country shown
     * always restyles.
     */
    private byte lastRegionStyle = -1;
    private final HeaderLabel nameLabel;
    private final GridTable statsGrid;
    private AspectImage flagIcon;
    private Label coordLabel;
    private FormattedLabel populationLabel;
    private FormattedLabel gdpLabel;
    private FormattedLabel militaryLabel;
    private Label loyaltyLabel;
    private Label slopeLabel;
    private HeaderLabel landCoverLabel;

    public ProvinceTooltip() {
        super("", GameAssets.getSkin(), "tooltip");
        setModal(false);
        setTouchable(Touchable.disabled);

        nameLabel = new HeaderLabel("", GameAssets.getSkin(), "bold");

        // Header row: the flag image, then the country name taking the remaining width. It
        // replaces the dialog's plain title cell.
        final Table titleTable = new Table();
        titleTable.add(flagIcon = new AspectImage(GameAssets.getSkin(), "bold", null));
        titleTable.add(nameLabel).growX();
        nameLabel.setAlignment(Align.center);
        getHeader().getTitleCell().setActor(titleTable);


        // Column 0 holds the left-aligned captions and column 1 the right-aligned values; each
        // row() call closes one caption/value pair.
        statsGrid = new GridTable(GameAssets.getSkin(), GridTable.HorizontalSeparatorStyle.class);
        statsGrid.defaults().pad(UiUtil.dp(2));
        statsGrid.columnDefaults(0).expand().left();
        statsGrid.columnDefaults(1).expand().right();
        statsGrid.add(new HeaderLabel(TextKey.location, GameAssets.getSkin(), "small-bold"));
        statsGrid.add(coordLabel = new FormattedLabel(GameAssets.getSkin(), "small", "(##,##;##,##)"));
        coordLabel.setAlignment(Align.right);
        statsGrid.row();
        statsGrid.add(new HeaderLabel(TextKey.gdp, GameAssets.getSkin(), "small-bold"));
        statsGrid.add(gdpLabel = new FormattedLabel(GameAssets.getSkin(), "small", "###,##@/###,##@"));
        gdpLabel.setAlignment(Align.right);
        statsGrid.row();
        statsGrid.add(new HeaderLabel(TextKey.population, GameAssets.getSkin(), "small-bold"));
        statsGrid.add(populationLabel = new FormattedLabel(GameAssets.getSkin(), "small", "###,##@/###,##@"));
        populationLabel.setAlignment(Align.right);
        statsGrid.row();
        statsGrid.add(new HeaderLabel(TextKey.military, GameAssets.getSkin(), "small-bold"));
        statsGrid.add(militaryLabel = new FormattedLabel(GameAssets.getSkin(), "small", "###,##@"));
        militaryLabel.setAlignment(Align.right);
        statsGrid.row();
        statsGrid.add(new HeaderLabel(TextKey.loyalty, GameAssets.getSkin(), "small-bold"));
        statsGrid.add(loyaltyLabel = new FormattedLabel(GameAssets.getSkin(), "small", "##,##%"));
        loyaltyLabel.setAlignment(Align.right);
        statsGrid.row();
        statsGrid.add(new HeaderLabel(TextKey.slope, GameAssets.getSkin(), "small-bold"));
        statsGrid.add(slopeLabel = new FormattedLabel(GameAssets.getSkin(), "small", "##,##%"));
        slopeLabel.setAlignment(Align.right);
        statsGrid.row();
        statsGrid.add(new HeaderLabel(TextKey.landCover, GameAssets.getSkin(), "small-bold"));
        // Land cover text may be long, so its cell grows and the label wraps instead of widening
        // the tooltip.
        statsGrid.add(landCoverLabel = new HeaderLabel("", GameAssets.getSkin(), "small")).grow();
        landCoverLabel.setWrap(true);
        landCoverLabel.setAlignment(Align.right);

        // pack sizes the dialog to this layout once; act sets new text but never repacks.
        add(statsGrid).grow().pad(UiUtil.dp(8));
        pack();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Pointer positions are screen pixels. While the pointer is outside the map camera's
        // screen area nothing is updated, so the last cell stays shown.
        final int x = Gdx.input.getX();
        final int y = Gdx.input.getY();
        if (!mapView.getCamera().isOnScreen(x, y)) {
            return;
        }

        // Unprojecting yields map coordinates, and the int cast truncates them, so a point at
        // 12.7, 40.2 falls in cell 12, 40.
        final Vector2 coordinates = mapView.getCamera().unproject(x, y);
        final int tX = (int) coordinates.x;
        final int tY = (int) coordinates.y;

        // Returning for an unchanged cell keeps the cost per frame to one unproject while the
        // pointer rests.
        if (tileX == tX && tileY == tY) {
            return;
        }
        // The cell is recorded before the United Nations check. Hovering such a cell therefore
        // keeps the previous contents, and the cell is not checked again until the pointer moves
        // to another cell.
        tileX = tX;
        tileY = tY;

        Country region = mapView.countryAtCell(tileX, tileY);

        if (region.isUnitedNations()) {
            return;
        }

        coordLabel.setText(NumericLabel.formatNumber(MapView.toLongitude(tileX))
                + " | "
                + NumericLabel.formatNumber(MapView.toLatitude(tileY))
        );
        flagIcon.setDrawable(region.getFlag());
        nameLabel.setText(region);

        // Population and GDP each read as the cell's value, then a slash, then the whole country's
        // value.
        populationLabel.setText(NumericLabel.formatNumber(mapView.getMapData().populationAt(tileX, tileY))
                + "/"
                + NumericLabel.formatNumber(region.getEconomy().getPopulation())
        );
        // The cell's economy figure is multiplied by 365 to set it beside the country's annual
        // GDP.
        gdpLabel.setText(NumericLabel.formatNumber(mapView.getMapData().economyAt(tileX, tileY) * 365.0)
                + "/"
                + NumericLabel.formatNumber(region.getEconomy().getAnnualGdp())
        );
        militaryLabel.setText(NumericLabel.formatNumber(region.getMetrics().stability.getValue()));
        // Level and slope are read as 0 to 255 values and divided by 255 to give the fraction the
        // percent formatter takes; a raw 128 shows as about 50%.
        loyaltyLabel.setText(NumericLabel.formatPercent(mapView.getMapData().getLevel(tileX, tileY) / 255f));
        slopeLabel.setText(NumericLabel.formatPercent(mapView.getMapData().slopeAt(tileX, tileY) / 255f));
        landCoverLabel.setText(mapView.getMapData().landCoverAt(tileX, tileY));

        // The skin style, background drawable and name colour are looked up only when the hovered
        // country changes, not for every new cell.
        if (lastRegionStyle != region.getIndex()) {
            lastRegionStyle = region.getIndex();
            statsGrid.setStyle(GameAssets.getStyle(region, GridTable.HorizontalSeparatorStyle.class));
            getRootTable().setBackground(GameAssets.getDrawable("tooltip", region));
            nameLabel.setColor(GameAssets.getColor(region));
        }
    }
}
