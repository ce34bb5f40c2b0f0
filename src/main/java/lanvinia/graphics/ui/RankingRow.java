/*
 * One row of the ranking grid, for a single country. It holds rank, flag, name, share, GDP,
 * growth, GDP per capita, population, population growth, area, military and relation cells. The
 * constructor stores the row in the model's rows array at the country's array index. update
 * re-reads every figure and tints the row by the country's relation to the player. positionChanged
 * renumbers the rank and alternates brightness by row parity. Together they set the full colour,
 * because each calls HSBtoRGB after changing its own components. model adds the twelve cells in
 * column order.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import app.gdx.ui.AspectImage;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.NumericLabel;
import ahf.gdx.core.HsbColor;
import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

final class RankingRow extends GridTable.RowModel {
  private final Label rankLabel;
  private final Image flagImage;
  private final Label nameLabel;
  private final NumericLabel gdpField;
  private final NumericLabel populationField;
  private final NumericLabel moneyField;
  private final NumericLabel militaryField;
  private final NumericLabel diplomacyField;
  private final NumericLabel areaField;
  private final GrowthLabel growthField;
  private final GrowthLabel populationGrowthField;
  private final FormattedLabel shareLabel;
  private HsbColor hsbColor;

  {
    this.rankLabel = new FormattedLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", "###");
    this.rankLabel.setAlignment(Align.right);
  }

  public RankingRow (final RankingTableModel model, final Country country) {
    super(country);
    this.flagImage = new AspectImage(ahf.lanvinia.app.GameAssets.getSkin(), "small", country.getFlag());
    this.nameLabel = new Label(country.getDisplayName(), ahf.lanvinia.app.GameAssets.getSkin(), "small");
    this.nameLabel.setWrap(true);
    this.shareLabel = new FormattedLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", "##,##%");
    this.gdpField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", StatType.GDP.getDrawable());
    this.growthField = new GrowthLabel("small");
    this.populationField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", StatType.POPULATION.getDrawable());
    this.populationGrowthField = new GrowthLabel("small");
    this.moneyField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", StatType.MONEY_PRODUCTION.getDrawable());
    this.areaField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", StatType.AREA.getDrawable());
    this.militaryField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", StatType.MILITARY_POWER.getDrawable());
    this.diplomacyField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "small", StatType.DIPLOMACY.getDrawable());
    // The row's color and hsbColor are the same object, so changing hue, saturation or brightness
    // and then calling HSBtoRGB recolours the row. Alpha is fixed at 1, making the row fully
    // opaque.
    this.color = this.hsbColor = new HsbColor();
    this.hsbColor.a = 1;
    // Registers the row in the model's lookup by array index, replacing any row already stored
    // there for that country.
    model.rows[country.getArrayIndex()] = this;
  }

  @Override
  public final strictfp void update () {
    // The share is the cached diplomacy value as a percentage, rounded to 2 decimals. For example,
    // 0.1234 becomes 12.34 followed by "%".
    this.shareLabel.setText(UiUtil.roundTo(((Country) this.getObject()).getDiplomacy().getCachedValue()*100, 2) + "%");
    this.gdpField.setValue(((Country) this.getObject()).getEconomy().getAnnualGdp());
    this.moneyField.setValue(((Country) this.getObject()).getEconomy().getGdpPerCapita());
    this.populationField.setValue((long) ((Country) this.getObject()).getPopulation());
    this.militaryField.setValue(((Country) this.getObject()).getMetrics().stability.getValue());
    this.areaField.setValue(((Country) this.getObject()).getLayers().getValue());
    this.growthField.setGrowth(((Country) this.getObject()).getEconomy().getGdpGrowthPercent());
    this.populationGrowthField.setGrowth(((Country) this.getObject()).getEconomy().getPopGrowthPercent());
    if (Country.player != null && !Country.player.isUnitedNations() && !((Country) this.getObject()).isPlayer()) {
      final float relation = GameApp.relations.getRelationValue((Country) this.getObject(), Country.player);
      this.diplomacyField.setValue(relation);
      // Hue grows linearly with relation and is clamped to 0..1. A relation of 25 or below gives
      // 0, 62.5 gives 0.205, and 100 gives 0.41.
      this.hsbColor.hue = MathUtils.clamp((relation - 25f)/75f*.41f, 0, 1);
    } else {
      // With no player, a United Nations player, or the player's own row, the relation shows as
      // NaN and the hue is fixed at 0.6.
      this.diplomacyField.setValue(Double.NaN);
      this.hsbColor.hue = .6f;
    }
    this.hsbColor.HSBtoRGB();
  }
  
  @Override
  protected final strictfp void positionChanged () {
    // The rank is the zero-based index plus one, so the top row shows 1.
    this.rankLabel.setText(this.getIndex()+1);
    // Even indexes get brightness 0.6 and odd ones 0.4, which gives striped rows at saturation
    // 0.4.
    if (this.getIndex() % 2 == 0) this.hsbColor.brightness = .6f;
    else this.hsbColor.brightness = .4f;
    this.hsbColor.saturation = .4f;
    this.hsbColor.HSBtoRGB();
  }
  
  @Override
  protected final void model (final Object object, final GridTable grid) {
    // Cells must be added in the same order as the grid's columns. Only the name cell grows, with
    // a preferred width of 150dp and a minimum of 120dp.
    this.add(this.rankLabel, grid).pad(UiUtil.dp(4));
    this.add(this.flagImage, grid).pad(UiUtil.dp(4));
    this.add(this.nameLabel, grid).grow().left().prefWidth(UiUtil.dp(150)).minWidth(UiUtil.dp(120)).pad(UiUtil.dp(4));
    this.add(this.shareLabel, grid).pad(UiUtil.dp(4));
    this.add(this.gdpField, grid).pad(UiUtil.dp(4));
    this.add(this.growthField, grid).pad(UiUtil.dp(4));
    this.add(this.moneyField, grid).pad(UiUtil.dp(4));
    this.add(this.populationField, grid).pad(UiUtil.dp(4));
    this.add(this.populationGrowthField, grid).pad(UiUtil.dp(4));
    this.add(this.areaField, grid).pad(UiUtil.dp(4));
    this.add(this.militaryField, grid).pad(UiUtil.dp(4));
    this.add(this.diplomacyField, grid).pad(UiUtil.dp(4));
  }
}
