/*
 * A card for one country. It shows the country's flag, its wrapped display name, a row of GDP,
 * population, area and military figures, a rate slider and an influence value on the right. The
 * influence value is the slider value times the influence setting, and it is recomputed on every
 * slider change. The four stat figures are read once, at the end of the constructor, and no code
 * here updates them later. The final pack() sizes the panel to fit its content.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import app.gdx.ui.NumericLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

final class CountryPanel extends Table {
  ahf.lanvinia.country.Country country;
  private CultureFlag flagImage;
  private Label descriptionLabel;
  private NumericLabel gdpField;
  private NumericLabel populationField;
  private NumericLabel areaField;
  private NumericLabel militaryField;
  private NumericLabel influenceField;
  final Slider rateSlider;
  
  public CountryPanel (final ahf.lanvinia.country.Country country) {
    this.country = country;
    this.setBackground(ahf.lanvinia.app.GameAssets.getSkin().getDrawable("dialog"));
    
    this.flagImage = new CultureFlag(country.getName(), country.getCulture(), ahf.lanvinia.app.GameAssets.getSkin().getColor("glow"));

    this.descriptionLabel = new Label(country.getDisplayName(), ahf.lanvinia.app.GameAssets.getSkin(), "bold");
    this.descriptionLabel.setWrap(true);
    this.descriptionLabel.setAlignment(Align.center);

    this.gdpField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.GDP.getDrawable());
    this.populationField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.POPULATION.getDrawable());
    this.areaField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.AREA.getDrawable());
    this.militaryField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), ahf.lanvinia.country.StatType.MILITARY_POWER.getDrawable());
    this.influenceField = new NumericLabel(ahf.lanvinia.app.GameAssets.getSkin(), "medium", ahf.lanvinia.country.StatType.INFLUENCE.getDrawable());

    // The slider runs from 0.03 to 0.25 in steps of 0.01 and starts at its minimum.
    this.rateSlider = new Slider(.03f, 0.25f, .01f, false, ahf.lanvinia.app.GameAssets.getSkin(), "glow-default-horizontal");
    this.rateSlider.setValue(.03f);
    // Seeds the influence value to match the slider's starting value before any change event
    // fires. For example, an influence setting of 200 gives 0.03 * 200 = 6.
    this.influenceField.setValue(.03f * app.lanvinia.GameApp.settings.influence.get());
    UiUtil.onChange(this.rateSlider, () -> {
      influenceField.setValue(rateSlider.getValue() * app.lanvinia.GameApp.settings.influence.get());
    });

    UiUtil.captureEvents(this.rateSlider);
    // The slider is drawn through pow2Out and mapped back through its inverse, so the knob
    // position and the stored value stay consistent.
    this.rateSlider.setVisualInterpolation(new PowOutInterpolation());
    this.rateSlider.setVisualInterpolationInverse(new PowOutInverseInterpolation());

    final var statsTable = new Table();
    statsTable.defaults().space(ahf.gdx.core.UiUtil.dp(6));
    statsTable.add(this.gdpField);
    statsTable.add(this.populationField);
    statsTable.add(this.areaField);
    statsTable.add(this.militaryField);

    final var infoTable = new Table();
    // The preferred width of 150dp gives the wrapped name a width to break lines against.
    infoTable.add(this.descriptionLabel).grow().space(ahf.gdx.core.UiUtil.dp(4)).prefWidth(ahf.gdx.core.UiUtil.dp(150));
    infoTable.row();
    infoTable.add(statsTable).space(ahf.gdx.core.UiUtil.dp(4)).grow();
    infoTable.row();
    infoTable.add(this.rateSlider).space(ahf.gdx.core.UiUtil.dp(4)).grow();
    
    // The flag is at least 64dp and stretches to the full height of the row.
    this.add(this.flagImage).growY().minSize(ahf.gdx.core.UiUtil.dp(64));
    this.add(infoTable);
    this.add(this.influenceField).padRight(ahf.gdx.core.UiUtil.dp(6));
    
    // Each figure is taken from the country once, here, after all cells are laid out.
    this.gdpField.setValue(this.country.getEconomy().getAnnualGdp());
    this.populationField.setValue((long) this.country.getPopulation());
    this.militaryField.setValue(this.country.getMetrics().stability.getValue());
    this.areaField.setValue(this.country.getLayers().getValue());
    
    this.pack();
  }
}
