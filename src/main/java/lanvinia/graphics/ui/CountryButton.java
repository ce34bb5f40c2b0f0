/*
 * Row button for the country list, showing a country's flag, name, GDP, population, military
 * power, area and score. It uses the green style when bestWins holds a win for that country. Its
 * checked state ignores input-driven toggling: only select and deselect change it, and select also
 * marks the country as selected on the map view.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.AspectImage;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;
import com.badlogic.gdx.scenes.scene2d.ui.SelectableButton;

import java.util.Locale;

/**
 * A button that displays several stats about a country.
 */
final strictfp class CountryButton extends SelectableButton {
    public final Country country;
    /**
     * Display name lowercased with Locale.ROOT, so the result does not depend on the device's
     * locale.
     */
    public final String lowerName;

    public CountryButton(Country country) {
        // The green style marks a recorded best win, looked up by this country's array index;
        // that index must be valid in bestWins.
        super(GameAssets.getSkin(), GameApp.settings.bestWins[country.getArrayIndex()] > 0 ? "round-green" : "glow");
        this.country = country;
        this.lowerName = country.getDisplayName().toLowerCase(Locale.ROOT);

        var gdpLabel = new NumericLabel(GameAssets.getSkin(), StatType.GDP.getDrawable());
        var populationLabel = new NumericLabel(GameAssets.getSkin(), StatType.POPULATION.getDrawable());
        var militaryLabel = new NumericLabel(GameAssets.getSkin(), StatType.MILITARY_POWER.getDrawable());
        var areaLabel = new NumericLabel(GameAssets.getSkin(), StatType.AREA.getDrawable());
        // The score uses a bold style and its own number pattern, and is right-aligned after its
        // value is set.
        var scoreLabel = new NumericLabel(GameAssets.getSkin(), "bold", StatType.SCORE.getDrawable(), "######");
        scoreLabel.setValue(GameApp.settings.getShare(country));
        scoreLabel.alignRight();

        gdpLabel.setValue(country.getEconomy().getAnnualGdp());
        // The population-icon label shows population, truncated to a whole number.
        populationLabel.setValue((long) country.getPopulation());
        militaryLabel.setValue(country.getMetrics().stability.getValue());
        // The label with the area icon shows the value of the country's layers.
        areaLabel.setValue(country.getLayers().getValue());

        this.defaults().space(UiUtil.dp(6f));
        this.add(new AspectImage(GameAssets.getSkin(), country.getFlag())).growY();
        this.add(new HeaderLabel(country.getDisplayName(), GameAssets.getSkin(), "bold", 3f)).grow();
        this.add(gdpLabel).growY();
        this.add(populationLabel).growY();
        this.add(militaryLabel).growY();
        this.add(areaLabel).growY();
        this.add(scoreLabel).growY();
        // Packs so the button takes its preferred size from the cells added above.
        this.pack();
    }

    /**
     * Left empty so clicks and setChecked calls on this class never toggle the button; select and
     * deselect reach the real state through super.
     */
    @Override
    protected final void setChecked(boolean isChecked, boolean fireEvent) {
    }

    public final void select() {
        super.setChecked(true, false);
        // The map selection uses getIndex, not the array index used for bestWins.
        GameApp.mapView.setSelectedId(country.getIndex());
    }

    public final void deselect() {
        super.setChecked(false, false);
    }
}
