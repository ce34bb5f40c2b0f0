/*
 * Row for one area policy. The left side shows its research cost and upkeep; the right side
 * estimates population, GDP and area at the slider's level. On construction it attaches itself to
 * the map commands for the policy's research area and receives an effect renderer. Confirming
 * stores the slider value, sizes, colors and shows the renderer, then hides the research window.
 * onTarget later sends the policy, the target location and that stored value to the policy tool.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.graphics.palette.ColorPalette;
import ahf.lanvinia.graphics.palette.UiColor;
import ahf.lanvinia.graphics.input.AreaEffect;
import ahf.lanvinia.graphics.input.TargetListener;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.ArmyMoveType;
import ahf.lanvinia.tech.Branch;
import ahf.gdx.math.FastMath;
import app.gdx.ui.NumericLabel;

final strictfp class PolicyRow extends OptionRow
    implements TargetListener
{

    // Domain
    private final AreaOfEffect policy;

    // Dependencies
    private final AreaEffect effectRenderer;

    // Substates
    private NumericLabel researchGauge, moneyGauge;
    private NumericLabel populationGauge, gdpGauge;
    private NumericLabel areaGauge;

    // State
    private float selectedValue;
    private ResearchWindow dialog;

    public PolicyRow(final ResearchWindow dialog, final AreaOfEffect policy,
        final TechIconButton card)
    {
        super(card);
        this.dialog = dialog;
        this.policy = policy;

        this.effectRenderer = GameApp.mapView.getCommands()
            .attach(this, policy.getResearchArea());

        // refresh builds the gauges through createLeftContent and createRightContent, so it must
        // run before onSliderChanged fills them.
        refresh();
        onSliderChanged();

        pack();
    }

    @Override
    protected final void refresh()
    {
        super.refresh();
        nameLabel.setText(policy.getLocalizedName());
        descriptionLabel.setText(policy.describe());
        // The minimum is one step, so level 0 can never be picked: with priority 4 the range is
        // 0.25 to 1.
        slider.setRange(slider.getStepSize(), 1);
    }

    @Override
    protected final Actor createLeftContent()
    {
        Table tbl = new Table();
        researchGauge = new NumericLabel(GameAssets.getSkin(), StatType.RESEARCH.getDrawable());
        moneyGauge = new NumericLabel(GameAssets.getSkin(), StatType.MONEY.getDrawable());
        tbl.add(researchGauge);
        tbl.row();
        tbl.add(moneyGauge);
        return tbl;
    }

    @Override
    protected final Actor createRightContent()
    {
        final Table tbl = new Table();
        // ADD policies show plain numbers; every other effect uses the signed percent pattern for
        // both gauges.
        if (policy.getEffect() == ArmyMoveType.ADD)
        {
            populationGauge = new NumericLabel(GameAssets.getSkin(), StatType.POPULATION.getDrawable());
            gdpGauge = new NumericLabel(GameAssets.getSkin(), StatType.GDP.getDrawable());
        }
        else
        {
            populationGauge = new NumericLabel(GameAssets.getSkin(), StatType.POPULATION.getDrawable(),
                "-##,##%");
            gdpGauge = new NumericLabel(GameAssets.getSkin(), StatType.GDP.getDrawable(), "-##,##%");
        }
        tbl.add(populationGauge);
        tbl.row();
        tbl.add(gdpGauge);
        tbl.row();
        areaGauge = new NumericLabel(GameAssets.getSkin(), StatType.AREA.getDrawable());
        tbl.add(areaGauge);
        return tbl;
    }

    @Override
    public final void onSliderChanged()
    {
        final float v = slider.getValue();
        final float pct = policy.levelAt(v);

        // Cost and upkeep depend on the slider too, so they are refreshed along with the
        // estimates.
        onRevisionChanged();

        final float pop = policy.valueAt(0, v);
        final float gdp = policy.valueAt(1, v);
        // For these effects each gauge shows (1 - value) as a percentage: a valueAt of 0.3 is
        // shown as 70%.
        if (policy.getEffect() == ArmyMoveType.PERCENT
            || policy.getEffect() == ArmyMoveType.NUCLEAR)
        {
            populationGauge.setText(NumericLabel.formatNumber((1 - pop) * 100) + "%");
            gdpGauge.setText(NumericLabel.formatNumber((1 - gdp) * 100) + "%");
        }
        else
        {
            // The radius grows linearly, from 0.334 at level 0 to 0.959 at level 1. The factor is
            // (pi times radius squared) to the power 0.75, plus 1, which is about 1.46 at level 0
            // and about 3.22 at level 1.
            final float radius = 0.625f * pct + 0.334f;
            final float factor = (float) FastMath.fastPow(MathUtils.PI * radius * radius, 0.75) + 1;
            populationGauge.setValue(pop * factor);
            // GDP gets an extra factor of 500 over the population estimate.
            gdpGauge.setValue(gdp * 500 * factor);
        }

        // Area is pi times level squared, plus 1: it is 1 at level 0 and about 4.14 at level 1.
        areaGauge.setValue(MathUtils.PI * pct * pct + 1);
    }

    @Override
    public final void onRevisionChanged()
    {
        final float value = slider.getValue();
        researchGauge.setValue(policy.costFor(Country.player, value));
        moneyGauge.setValue(policy.upkeepFor(value));
    }

    @Override
    public final void onConfirm()
    {
        final float value = slider.getValue();
        // A confirm is ignored when the policy cannot be applied at this value; act normally keeps
        // the button disabled in that case anyway.
        if (!policy.isApplicable(Country.player, value))
            return;

        selectedValue = value;
        effectRenderer.setSize(policy.levelAt(value));
        // Military policies use the hostile color, social policies the fourth population color,
        // and all others the third economy color.
        effectRenderer.setColor(policy.getResearchArea() == Branch.MILITARY
            ? UiColor.HOSTILE_COLOR.getColor() : policy
                .getResearchArea() == Branch.SOCIAL
                    ? ColorPalette.POPULATION_COLORS.getColors()[3]
                    : ColorPalette.ECONOMY_COLORS
                        .getColors()[2]);
        effectRenderer.show();
        dialog.hide();
    }

    @Override
    protected final int getSteps()
    {
        // The policy's priority sets the number of slider steps.
        return policy.getPriority();
    }

    @Override
    protected final boolean isEnabledAt(final float value)
    {
        return this.policy.isApplicable(Country.player, value);
    }

    @Override
    public final void onTarget(final Vector2 location)
    {
        Dispatcher.policyTool.moveArmy(policy, location, selectedValue);
    }

}
