/*
 * Selectable card showing a nation's flag and name. For nations that are not the United Nations it
 * also shows editable sliders for economy stats, a diplomacy delta and per-unit-type counts.
 * refresh() copies the nation's current state into the sliders, and apply() writes the slider
 * values back into the economy, relations and army. The checked state changes only through
 * select() and deselect(), and select() also marks the nation on the map.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.SelectableButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import java.util.Locale;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.diplomacy.RelationMatrix;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
import ahf.gdx.core.UiUtil;
import ahf.gdx.math.op.BasicOperator;
import app.gdx.ui.DynamicValue;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.LabeledSlider;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.ColumnLinkageLayout;

final strictfp class NationButton extends SelectableButton {
    public final Country nation;
    /**
     * The lower-cased display name (Locale.ROOT); NationListAdapter.filterByName matches
     * substrings against it.
     */
    public final String  key;
    /**
     * All slider fields stay null for the United Nations, which is why refresh() and apply()
     * return early for it.
     */
    private LabeledSlider gdpSlider;
    private LabeledSlider populationSlider;
    private LabeledSlider moneySlider;
    private LabeledSlider researchSlider;
    private LabeledSlider diplomacySlider;

    /**
     * Keeps the order of ArmyRole.CONTROLLABLE.units(), so refresh, apply and the on-screen rows
     * walk the unit types in the same order.
     */
    private final OrderedMap<UnitType, LabeledSlider> sliders = new OrderedMap<>();

    public NationButton(final Country nation) {
        super(GameAssets.getSkin(), "glow");

        this.nation = nation;
        this.key = nation.getDisplayName().toLowerCase(Locale.ROOT);
        final CultureFlag flag = new CultureFlag(nation.getName(), nation.getCulture(), GameAssets.getSkin().getColor("glow"));

        final Table infoTable = new Table();
        final HeaderLabel title;
        (title = new HeaderLabel(nation.getDisplayName(), GameAssets.getSkin(), nation.isUnitedNations() ? "big" : "medium-big", 3.0F))
                .setAlignment(Align.center);
        infoTable.add(title).pad(UiUtil.dp(4.0F)).colspan(2).grow();

        if (! nation.isUnitedNations()) {
            // Ranges are 1 to 5e7 for GDP, 1 to 5e9 for population, 0 to 1e8 for money and 0 to
            // 1e6 for research. Each starts at the nation's current value, narrowed from its
            // getter to float.
            this.gdpSlider = new LabeledSlider(GameAssets.getSkin(), 1.0F, 5.0E7F,
                                               new NumericLabel(GameAssets.getSkin(), StatType.GDP.getDrawable()),
                                               (float) nation.getEconomy().getAnnualGdp());
            this.populationSlider = new LabeledSlider(GameAssets.getSkin(), 1.0F, 5.0E9F,
                                                      new NumericLabel(GameAssets.getSkin(), StatType.POPULATION.getDrawable()),
                                                      (float) nation.getEconomy().getPopulation());
            this.moneySlider = new LabeledSlider(GameAssets.getSkin(), 0.0F, 1.0E8F,
                                                 new NumericLabel(GameAssets.getSkin(), StatType.MONEY.getDrawable()),
                                                 (float) nation.getEconomy().getMoney());
            this.researchSlider = new LabeledSlider(GameAssets.getSkin(), 0.0F, 1.0E6F,
                                                    new NumericLabel(GameAssets.getSkin(), StatType.RESEARCH.getDrawable()),
                                                    (float) nation.getEconomy().getResearch());
            // The diplomacy slider is a change, not a current value: it runs from -100 to 100,
            // starts at 0, and maps linearly in both directions.
            this.diplomacySlider = new LabeledSlider(GameAssets.getSkin(), -100.0F, 100.0F,
                                                     new NumericLabel(GameAssets.getSkin(),
                                                                      StatType.DIPLOMACY.getDrawable()), 0.0F);
            this.diplomacySlider.setVisualInterpolation(Interpolation.linear);
            this.diplomacySlider.setVisualInterpolationInverse(Interpolation.linear);

            // The five stat sliders are registered together in one ColumnLinkageLayout; the unit
            // sliders get their own one below.
            new ColumnLinkageLayout().add(this.gdpSlider)
                                           .add(this.populationSlider)
                                           .add(this.moneySlider)
                                           .add(this.researchSlider)
                                           .add(this.diplomacySlider);

            final UnitStack navy = nation.getUnitRegistry().getStack();
            for (final UnitType unitType : ArmyRole.CONTROLLABLE.units()) {
                final LabeledSlider unitSlider;
                (unitSlider = new LabeledSlider(GameAssets.getSkin(), 0.0F, unitType.getUnitsPerThousand() * 10_000.0F,
                                                new NumericLabel(GameAssets.getSkin(), unitType.getIcon()),
                                                navy.countOf(unitType))).getSlider().setStepSize(1.0F);
                this.sliders.put(unitType, unitSlider);
            }

            // sub-sliders
            final Table headerTab, tradeTab;
            tradeTab = new Table();
            tradeTab.defaults().grow().space(UiUtil.dp(6.0F));

            headerTab = new Table();
            headerTab.defaults().grow().space(UiUtil.dp(6.0F));

            infoTable.row();
            // Stats go in the left column and unit counts in the right, each at least 15% of the
            // screen width.
            infoTable.add(headerTab).minWidth(DynamicValue.widthPercent(0.15F)).growX();
            infoTable.add(tradeTab).minWidth(DynamicValue.widthPercent(0.15F)).growX();
            headerTab.add(this.gdpSlider);
            headerTab.row();
            headerTab.add(this.populationSlider);
            headerTab.row();
            headerTab.add(this.moneySlider);
            headerTab.row();
            headerTab.add(this.researchSlider);
            headerTab.row();
            headerTab.add(this.diplomacySlider);

            final ColumnLinkageLayout unitSliders = new ColumnLinkageLayout();
            for (final LabeledSlider unitSlider : this.sliders.values()) {
                unitSliders.add(unitSlider);
                tradeTab.add(unitSlider);
                tradeTab.row();
            }
        }

        // Flag on the left at 128 dp, and the info table taking the rest.
        this.add(flag).size(UiUtil.dp(128));
        this.add(infoTable).grow();
    }

    public final void refresh() {
        if (nation.isUnitedNations()) {
            return;
        }

        gdpSlider.setValue((float) nation.getEconomy().getAnnualGdp());
        populationSlider.setValue((float) nation.getEconomy().getPopulation());
        moneySlider.setValue((float) nation.getEconomy().getMoney());
        researchSlider.setValue((float) nation.getEconomy().getResearch());
        // Resets diplomacy to 0, so a delta that was entered but not applied is discarded.
        diplomacySlider.setValue(0);

        final UnitStack navy = nation.getUnitRegistry().getStack();
        for (final ObjectMap.Entry<UnitType, LabeledSlider> entry : sliders) {
            entry.value.setValue(navy.countOf(entry.key));
        }
    }

    public final void apply() {
        if (nation.isUnitedNations()) {
            return;
        }

        // The slider holds the annual figure, and one 365th of it is set; for example, 3,650,000
        // sets 10,000.
        nation.getEconomy().applyToGdp(gdpSlider.getValue() / 365.0F, BasicOperator.SET);
        nation.getEconomy().applyToPopulation(populationSlider.getValue(), BasicOperator.SET);
        nation.getEconomy().applyToMoney(moneySlider.getValue(), BasicOperator.SET);
        nation.getEconomy().applyToResearch(researchSlider.getValue(), BasicOperator.SET);

        final float diplomaticValue;
        // Only a non-zero value is applied, and it is added to the nation's relations with all
        // others rather than replacing them.
        if ((diplomaticValue = diplomacySlider.getValue()) != 0) {
            final RelationMatrix relations = GameApp.relations;
            relations.applyToAll(nation, diplomaticValue, BasicOperator.ADD);
        }

        final UnitStack desired = new UnitStack(ArmyRole.CONTROLLABLE, nation);
        for (final ObjectMap.Entry<UnitType, LabeledSlider> entry : sliders) {
            // Slider values are truncated to int to form the desired unit counts.
            desired.setCount(entry.key, (int) entry.value.getValue());
        }

        // A nation with no units gets a new army spawned at its center. Otherwise only the army of
        // its first unit is cleared and refilled from the desired stack.
        if (nation.getUnitRegistry().getUnits().isEmpty()) {
            GameApp.unitWorld.spawnAt(new Army(desired), nation.getCenter());
            return;
        }

        final Army finalNavy;
        (finalNavy = nation.getUnitRegistry().getUnits().first().getBody()).clear();
        finalNavy.addFrom(desired);
    }

    @Override
    protected final void setChecked(final boolean isChecked,
                                    final boolean fromGroup) { }

    public final void select() {
        super.setChecked(true, false);
        // Also marks this nation as the selected id on the map view.
        GameApp.mapView.setSelectedId(nation.getIndex());
    }

    public final void deselect() {
        super.setChecked(false, false);
    }
}
