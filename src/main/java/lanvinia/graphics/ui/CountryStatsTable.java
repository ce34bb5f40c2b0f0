/*
 * Builds a three-column grid of rank, header and value for one country's economy, population,
 * area, military and relation figures, with a culture flag to its right. select stores the country
 * and shows or empties the diplomacy row. refresh then reads every value and rank from that stored
 * country, so select must run before the first refresh. deselect restyles the grid, the flag and
 * the area icon for the country passed in. The eight value labels are also registered together in
 * a ColumnLinkageLayout.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import app.gdx.ui.NumericLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.gdx.ui.ColumnLinkageLayout;
import app.gdx.ui.HeaderLabel;

/**
 * Stat grid for the selected country, with its flag next to it. Each row has three columns: rank,
 * name and value.
 */
public final strictfp class CountryStatsTable extends Table implements NationSelectionListener {
  private CultureFlag flag;
  private final GridTable grid;
  private NumericLabel gdpField;
  private NumericLabel populationField;
  private NumericLabel moneyField;
  private NumericLabel militaryField;
  private NumericLabel diplomacyField;
  private NumericLabel areaField;
  private GrowthLabel growthField;
  private GrowthLabel populationGrowthField;
  private IntLabel gdpRank;
  private IntLabel growthRank;
  private IntLabel populationRank;
  private IntLabel populationGrowthRank;
  private IntLabel gdpPerCapitaRank;
  private IntLabel areaRank;
  private IntLabel militaryRank;
  private IntLabel diplomacyRank;
  private Country country;
  private Label diplomacyLabel;
  /**
   * The three diplomacy cells are kept so that select can empty them and later put the same actors
   * back.
   */
  private final Cell<NumericLabel> diplomacyCell;
  private final Cell<Label> diplomacyLabelCell;
  private final Cell<IntLabel> diplomacyRankCell;
  
  public CountryStatsTable () {
    this.grid = new GridTable(ahf.lanvinia.app.GameAssets.getSkin(), GridTable.HorizontalSeparatorStyle.class);
    // Every cell gets 2dp padding. The rank and header columns align left and the value column
    // aligns right.
    this.grid.defaults().pad(ahf.gdx.core.UiUtil.dp(2)).grow();
    this.grid.columnDefaults(0).expand().left();
    this.grid.columnDefaults(1).expand().left();
    this.grid.columnDefaults(2).expand().right();
    
    this.grid.add(this.gdpRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.gdp, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.gdpField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.GDP.getDrawable()));
    this.grid.row();

    this.grid.add(this.growthRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.annual_gdp_growth, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.growthField = new GrowthLabel());
    this.grid.row();
    
    this.grid.add(this.populationRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.population, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.populationField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.POPULATION.getDrawable()));
    this.grid.row();
    
    this.grid.add(this.populationGrowthRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.annual_population_growth, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.populationGrowthField = new GrowthLabel());
    this.grid.row();
    
    this.grid.add(this.gdpPerCapitaRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.GDP_per_capita, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.moneyField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.MONEY_PRODUCTION.getDrawable()));
    this.grid.row();
    
    this.grid.add(this.areaRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.area, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.areaField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.AREA.getDrawable()));
    this.grid.row();

    this.grid.add(this.militaryRank = new IntLabel());
    this.grid.add(new HeaderLabel(ahf.lanvinia.app.TextKey.military_power, ahf.lanvinia.app.GameAssets.getSkin()));
    this.grid.add(this.militaryField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.MILITARY_POWER.getDrawable()));
    this.grid.row();
    
    // This is the last row, so no row() follows it. Its cells are captured for select to toggle.
    this.diplomacyRankCell = this.grid.add(this.diplomacyRank = new IntLabel());
    this.diplomacyLabelCell = this.grid.add(this.diplomacyLabel = new HeaderLabel(ahf.lanvinia.app.TextKey.diplomacy, ahf.lanvinia.app.GameAssets.getSkin()));
    this.diplomacyCell = this.grid.add(this.diplomacyField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.DIPLOMACY.getDrawable()));

    // With no right padding, the grid sits directly against the flag column.
    this.add(this.grid).grow().pad(ahf.gdx.core.UiUtil.dp(8)).padRight(0);

    final var linkageLayout = new ColumnLinkageLayout();
    linkageLayout.add(this.gdpField);
    linkageLayout.add(this.growthField);
    linkageLayout.add(this.populationField);
    linkageLayout.add(this.populationGrowthField);
    linkageLayout.add(this.moneyField);
    linkageLayout.add(this.areaField);
    linkageLayout.add(this.militaryField);
    linkageLayout.add(this.diplomacyField);
    
    // The flag column is at least 100dp wide, takes the spare space and fills the full height.
    this.add(this.flag = new CultureFlag()).expand().minWidth(ahf.gdx.core.UiUtil.dp(100)).growY();
  }
  
  @Override
  public final void layout () {
    // The flag frame is invalidated first so it is measured again in this same layout pass.
    this.flag.getFrame().invalidateHierarchy();
    super.layout();
  }
  
  @Override
  public final void select (final Country country) {
    // Selecting the United Nations is ignored, so the previous country and its figures stay on
    // screen.
    if (country == Country.unitedNations){
      return;
    }
    this.country = country;
    this.flag.select(country);
    
    // The diplomacy row is filled only when a player exists and the selected country is someone
    // else. Otherwise all three cells are cleared. The actors remain in their fields, so the row
    // can be restored on a later select.
    if (Country.player != null && country != Country.player) {
      this.diplomacyRankCell.setActor(this.diplomacyRank);
      this.diplomacyLabelCell.setActor(this.diplomacyLabel);
      this.diplomacyCell.setActor(this.diplomacyField);
    } else {
      this.diplomacyRankCell.clearActor();
      this.diplomacyLabelCell.clearActor();
      this.diplomacyCell.clearActor();
    }
  }
  
  @Override
  public final void deselect (final Country country) {
    // Grid style, flag and area icon all follow the country passed in.
    this.grid.setStyle(GameAssets.getStyle(country, GridTable.HorizontalSeparatorStyle.class));
    this.flag.deselect(country);
    this.areaField.setIconNow(StatType.AREA.getDrawableFor(country));
  }

  @Override
  public final void refresh () {
    this.gdpField.setValue(this.country.getEconomy().getAnnualGdp());
    this.moneyField.setValue(this.country.getEconomy().getGdpPerCapita());
    this.populationField.setValue((long) this.country.getPopulation());
    this.militaryField.setValue(this.country.getMetrics().stability.getValue());
    // The relation value is written only when there is a non-United-Nations player and this
    // country is not the player. In any other case the field keeps whatever value it last showed.
    if (Country.player != null && !Country.player.isUnitedNations() && !this.country.isPlayer()) {
      this.diplomacyField.setValue(GameApp.relations.getRelationValue(this.country, Country.player));
    }
    this.areaField.setValue(this.country.getLayers().getValue());
    // The growth labels take percentages, while the other fields take raw values.
    this.growthField.setGrowth(this.country.getEconomy().getGdpGrowthPercent());
    this.populationGrowthField.setGrowth(this.country.getEconomy().getPopGrowthPercent());
    // Ranks are plain ints. IntLabel redraws only when a rank actually changes.
    this.gdpRank.setValue(this.country.getStats().getGdpRank());
    this.gdpPerCapitaRank.setValue(this.country.getStats().getPerCapitaRank());
    this.populationRank.setValue(this.country.getStats().getPopulationRank());
    this.areaRank.setValue(this.country.getStats().getAreaRank());
    this.militaryRank.setValue(this.country.getStats().getProductionRank());
    this.diplomacyRank.setValue(this.country.getStats().getDiplomacyRank());
    this.growthRank.setValue(this.country.getStats().getGdpGrowthRank());
    this.populationGrowthRank.setValue(this.country.getStats().getPopGrowthRank());
  }
}
