/*
 * Builds a tab strip with one card per research and one icon button per policy. Each tab is linked
 * to its own row, which a SwitchStack registers under the research or policy object. The button
 * group allows a single checked tab. Rows that are not yet affordable are kept in a pending list,
 * and each select call checks them again.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.tech.Research;
import app.gdx.ui.SwitchStack;

final class OptionsPanel extends Table
{

    /**
     * Rows whose checkAffordable returned false, either when built or at their last check.
     */
    private final Array<OptionRow> rows = new Array<>();

    final SwitchStack wrap;

    public OptionsPanel(ResearchWindow dialog, Array<Research> techs,
        Array<AreaOfEffect> policies)
    {
        super(GameAssets.getSkin());
        Table tabs = new Table(GameAssets.getSkin());
        wrap = new SwitchStack(0.4f);
        ButtonGroup<Button> btnGroup = new ButtonGroup<>();
        btnGroup.setMaxCheckCount(1);

        for (final Research tech : techs)
        {
            final TechCard card = new TechCard(tech);
            final TechRow row = new TechRow(tech, card);
            wrap.register(tech, row);

            // Tech cards switch rows on click, whereas policy buttons switch through a
            // SelectListener on change.
            UiUtil.onClick(card, () -> wrap.switchToKey(tech));

            btnGroup.add(card);
            tabs.add(card);

            // checkAffordable also picks each row's initial panel, error or grid, while it tests
            // affordability.
            if (!row.checkAffordable())
                rows.add(row);
        }

        for (AreaOfEffect policy : policies)
        {
            final TechIconButton btn = new TechIconButton(policy);
            final PolicyRow row = new PolicyRow(dialog, policy, btn);
            wrap.register(policy, row);

            btn.addListener(new SelectListener(this, dialog, policy));

            btnGroup.add(btn);
            tabs.add(btn);

            if (!row.checkAffordable())
                rows.add(row);
        }

        add(tabs).growX();
        row();
        add(wrap).grow();
    }

    public final strictfp void select(final Research technology)
    {
        // The cast holds because every Research key was registered with a TechRow above.
        final TechRow techTable = (TechRow) wrap.getByKey(technology);
        techTable.onSliderChanged();
        techTable.card.onUpdate();

        // Drop every row that has become affordable
        for (int i = rows.size - 1; i >= 0; --i)
        {
            // The loop walks from the end, so removeIndex only shifts rows already checked and
            // none is skipped.
            if (rows.get(i).checkAffordable())
                rows.removeIndex(i);
        }

    }

}
