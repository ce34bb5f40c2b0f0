/*
 * Shows a non-interactive tooltip window for one army unit: the owning country's flag and name in
 * the header, then two side-by-side columns. One column holds a count for each unit type present,
 * the other the attack, defense, arpen and speed figures. showUnit rebuilds both columns whenever
 * it is given a different unit than last time, and remove clears that memory so the next show
 * always rebuilds. The country's style, background and name colour are reloaded only when the
 * country changes.
 */
package ahf.lanvinia.graphics.ui.tutorial;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.app.GameAssets;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.AspectImage;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import app.gdx.ui.ColumnLinkageLayout;

public final strictfp class UnitTooltip extends Dialog {

    private final GridTable contentGrid;
    private final HeaderLabel nameLabel;
    private AspectImage flagIcon;

    private Table abilitiesTable;
    private Table statsTable;
    private byte lastStyle = -1;
    /**
     * Id of the unit last shown; -1 means nothing is cached, so the next showUnit rebuilds.
     */
    private int lastUnitId = -1;

    public UnitTooltip() {
        super("", GameAssets.getSkin(), "tooltip");
        setModal(false);
        setTouchable(Touchable.disabled);

        nameLabel = new HeaderLabel("", GameAssets.getSkin(), "bold");

        final Table titleTable = new Table();
        titleTable.add(flagIcon = new AspectImage(GameAssets.getSkin(), "bold", null));
        titleTable.add(nameLabel).growX();
        nameLabel.setAlignment(Align.center);
        getHeader().getTitleCell().setActor(titleTable);


        contentGrid = new GridTable(GameAssets.getSkin(), GridTable.VerticalSeparatorStyle.class);
        contentGrid.defaults().pad(UiUtil.dp(2)).grow();
        contentGrid.add(abilitiesTable = new Table());
        abilitiesTable.defaults().pad(UiUtil.dp(2)).expandY().right();
        contentGrid.add(statsTable = new Table());
        statsTable.defaults().pad(UiUtil.dp(2)).expandY().right();

        add(contentGrid).grow().pad(UiUtil.dp(8));
        pack();
    }

    @Override
    public boolean remove() {
        // Cleared before removal, so showing the same unit after the tooltip was hidden refreshes
        // its counts and totals.
        lastUnitId = -1;
        return super.remove();
    }

    public void showUnit(SteerableUnit unit) {
        // Same unit id as last time: the current contents are kept, even if that unit's
        // composition has changed since.
        if (lastUnitId == unit.getUnitId()) {
            return;
        }
        lastUnitId = unit.getUnitId();

        Country region = unit.getCountry();

        // Rows are rebuilt from scratch, and a unit type appears only when its count is above
        // zero. A roster of five types with two present yields two rows.
        abilitiesTable.clear();
        // Each column's labels go into their own ColumnLinkageLayout; a fresh one is made for the
        // stats column below.
        ColumnLinkageLayout alignment = new ColumnLinkageLayout();
        for (UnitType type : unit.getBody().getRoster().units()) {
            int count = unit.getBody().countOf(type);
            if (count > 0) {
                final NumericLabel label = new NumericLabel(GameAssets.getSkin(), "small", type.getIcon())
                        .setValue(count);
                alignment.add(label);
                abilitiesTable.add(label);
                abilitiesTable.row();
            }
        }

        // Speed shows the slowest speed in the body; attack, defense and arpen show totals over
        // it.
        final NumericLabel attackLabel = new NumericLabel(GameAssets.getSkin(), "small",
                StatType.ATTACK.getDrawable()).setValue(unit.getBody().totalAttack());
        final NumericLabel defenseLabel = new NumericLabel(GameAssets.getSkin(), "small",
                StatType.DEFENSE.getDrawable()).setValue(unit.getBody().totalDefense());
        final NumericLabel arpenLabel = new NumericLabel(GameAssets.getSkin(), "small",
                StatType.ARPEN.getDrawable()).setValue(unit.getBody().totalArpen());
        final NumericLabel speedLabel = new NumericLabel(GameAssets.getSkin(), "small",
                StatType.SPEED.getDrawable()).setValue(unit.getBody().slowestSpeed());

        alignment = new ColumnLinkageLayout();
        alignment.add(attackLabel);
        alignment.add(defenseLabel);
        alignment.add(arpenLabel);
        alignment.add(speedLabel);

        statsTable.clear();
        statsTable.add(attackLabel);
        statsTable.row();
        statsTable.add(defenseLabel);
        statsTable.row();
        statsTable.add(arpenLabel);
        statsTable.row();
        statsTable.add(speedLabel);

        // Compared with the byte index of the last styled country; the initial -1 makes the first
        // call restyle.
        if (lastStyle != region.getIndex()) {
            lastStyle = region.getIndex();
            contentGrid.setStyle(GameAssets.getStyle(region, GridTable.VerticalSeparatorStyle.class));
            getRootTable().setBackground(GameAssets.getDrawable("tooltip", region));
            nameLabel.setColor(GameAssets.getColor(region));
        }
        // Packs once after the columns and style change, and again after the flag and name are
        // set, so the final size includes the new header.
        pack();
        flagIcon.setDrawable(region.getFlag());
        nameLabel.setText(region);

        pack();

    }
}
