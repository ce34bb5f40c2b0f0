/*
 * Row for one research. The left side shows the cost of reaching the slider's level, and the right
 * side shows one label per visible bonus. The slider cannot be moved below the research's current
 * progress. Confirming sends the chosen level to the research tool and marks the row busy. The
 * next slider change clears busy, and act resumes updating the button.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;

import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.tech.Research;
import ahf.lanvinia.tech.TechModifier;
import app.gdx.ui.NumericLabel;
import ahf.gdx.core.UiUtil;

final strictfp class TechRow extends OptionRow
{

    // Domain
    private final Research tech;

    // Substates
    private ObjectMap<TechModifier, NumericLabel> effectWidgets;
    private NumericLabel detailWidget;

    public TechRow(final Research tech, final TechCard card)
    {
        super(card);
        this.tech = tech;

        refresh();
        onSliderChanged();

        pack();
    }

    @Override
    protected final void refresh()
    {
        super.refresh();

        // Each effect's bonus is shown as an absolute percentage rounded to 2 places: a bonus of
        // -0.125 becomes 12.5 before it is formatted and gets a percent sign.
        final Object[] params = new Object[tech.getEffects().length];
        int i = 0;
        for (final TechModifier e : tech.getEffects())
            params[i++] = (NumericLabel.DECIMAL.format(UiUtil.roundTo(Math.abs(e.getBonus().getValue()) * 100, 2))) + "%";

        nameLabel.setText(tech.getTech().getName());
        descriptionLabel.setText(tech.getTech().getDescription(params));
        // The slider starts at the research's current progress.
        slider.setValue(tech.getProgress());
    }

    @Override
    protected final Actor createLeftContent()
    {
        return detailWidget = new NumericLabel(GameAssets.getSkin(), StatType.RESEARCH.getDrawable());
    }

    @Override
    protected final Actor createRightContent()
    {
        // Only visible bonuses get a label. An effect is skipped when its icon and value match the
        // last effect that got one: icons X, X and Y with values 0.1, 0.1 and 0.2 give labels for
        // the first and third effects. The NaN start value matches nothing, so the first visible
        // effect always gets a label.
        effectWidgets = new ObjectMap<>(tech.getEffects().length);
        Drawable drawable = null;
        float value = Float.NaN;
        for (final TechModifier e : tech.getEffects())
        {
            if (e.getBonus().getIconData().isVisible())
            {
                final Drawable d = e.getBonus().getIconData().getDrawable();
                final float v = e.getBonus().getValue();
                if (d != drawable || v != value)
                {
                    drawable = d;
                    value = v;
                    effectWidgets.put(e,
                            new NumericLabel(GameAssets.getSkin(),
                                    d,
                                    e.getBonus().getIconData()
                                        .getFormat()));

                }
            }
        }

        // With no labels the cell gets null, one label is returned as is, and two or more are
        // stacked one per row.
        if (effectWidgets.isEmpty())
            return null;
        else if (effectWidgets.size == 1)
            return effectWidgets.values().iterator().next();

        Table tbl = new Table();
        for (NumericLabel lbl : effectWidgets.values())
        {
            tbl.add(lbl);
            tbl.row();
        }
        return tbl;
    }

    @Override
    public final void onSliderChanged()
    {
        final float v = slider.getValue();
        // A value below the current progress is snapped back to it and the labels are left
        // unchanged on this pass.
        if (v < tech.getProgress())
        {
            slider.setValue(tech.getProgress());
            return;
        }
        onRevisionChanged();

        for (Entry<TechModifier, NumericLabel> entry : effectWidgets)
            entry.value.setText(entry.key.getBonus().getIconData()
                .format(entry.key.getBonus().valueAt(v)));

        // Clearing busy lets act update the button's enabled state again.
        busy = false;
    }

    @Override
    public final void onRevisionChanged()
    {
        final float value = slider.getValue();
        detailWidget.setValue(tech.costTo(value));
    }

    @Override
    public final void onConfirm()
    {
        Dispatcher.researchTool.apply(tech, slider.getValue());
        // busy stops act from re-enabling the button until the slider moves again.
        busy = true;
        actionButton.play(GameStage.getButtonSounds().click());
    }

    @Override
    protected final int getSteps()
    {
        // The research's level count sets the slider steps: 5 levels give a step of 0.2.
        return tech.getTech().getLevels();
    }

    @Override
    protected final boolean isEnabledAt(float value)
    {
        return tech.canAdvanceTo(value).isFlag();
    }

}
