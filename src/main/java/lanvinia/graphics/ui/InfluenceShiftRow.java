/*
 * Builds one ranking row: the flag of the country found by the province's id, the province and
 * country names, and a signed influence change coloured through the table's shared colour filter.
 * The change is computed once in the constructor from the parent dialog's battle, selectedEntry,
 * maxValue and selectedOffset, and is exposed so RankingTable can sort rows by it.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Province;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.gdx.math.FastMath;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SignedNumberLabel;
import app.lanvinia.GameApp;

final strictfp class InfluenceShiftRow extends Table {

    private final float influenceShift;

    public InfluenceShiftRow(RankingTable parent, Province entry) {
        final Country backing = GameApp.mapView.countryById(entry.getId());

        final CultureFlag flag = new CultureFlag(backing.getName(), backing.getCulture());

        final Table tableLabels = new Table();
        tableLabels.defaults().expand().left();

        final Label provinceLabel = new Label(entry.getName(), GameAssets.getSkin(), "medium");
        tableLabels.add(provinceLabel);

        tableLabels.row();

        final Label countryLabel = new Label(backing.getDisplayName(), GameAssets.getSkin(), "bold");
        tableLabels.add(countryLabel);

        tableLabels.pack();

        Table left = new Table();
        // The flag is as tall as the packed two-line label table.
        left.add(flag).size(Value.percentHeight(1f, tableLabels));

        final Cell<Table> labelsCell = left.add(tableLabels);
        labelsCell.growX().pad(UiUtil.dp(6));

        super.add(left);

        // Difference between the projected value of this entry and its current one
        float diff = 0;
        // Example: maxValue 100, entry value 10, selectedOffset 50, border value 5, owned share 2,
        // with the backing country being the battle country. Then diff = 100·10/50 + 100·5/50 =
        // 30, and influenceShift = 30 − (10 + 2) = 18.
        if (backing == parent.dialog.battle) {
            diff += parent.dialog.maxValue * entry.getValue() / parent.dialog.selectedOffset;
        }

        if (parent.dialog.selectedEntry != null) {
            final float backShift = parent.dialog.selectedEntry.getBorders().getFloat(entry);

            diff += parent.dialog.maxValue * backShift / parent.dialog.selectedOffset;
        }

        influenceShift = diff - (entry.getValue() + entry.getOwnedShare());

        // A positive shift for the player's own country retitles the dialog as a victory.
        if (backing.isPlayer() && influenceShift > 0) {
            parent.dialog.setTitle(TextKey.victory);
        }

        final NumericLabel diffLabel = new SignedNumberLabel(GameAssets.getSkin(), "medium-big", StatType.INFLUENCE.getDrawable());
        diffLabel.setValue(influenceShift);

        // Taking the signed square root of the shift's share of maxValue spreads small changes
        // over more of the hue range. For example, 18 of 100 gives 0.18, whose root is about 0.42,
        // which maps to a hue of about (0.42 + 1) / 2 × 0.41 ≈ 0.29.
        final float signedDif = influenceShift / parent.dialog.maxValue;
        final float signedSqrtDif = (float) (FastMath.fastSqrt(Math.abs(signedDif)) * Math.signum(signedDif));

        final float hue = MathUtils.map(-1f, 1f, 0f, 0.41f, signedSqrtDif);
        // The shared filter's hue is set and converted at once, so each row gets its own colour
        // even though the filter is reused.
        parent.colorFilter.hue = hue;

        diffLabel.getLabel().setColor(parent.colorFilter.HSBtoRGB());

        super.add(diffLabel).grow().right();
    }

    public final float getInfluenceShift() {
        return influenceShift;
    }
}
