/*
 * Lists one InfluenceShiftRow per province of the match state, sorted by influence shift from
 * largest to smallest, with one row per table line.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import ahf.lanvinia.app.Province;
import ahf.gdx.core.HsbColor;
import ahf.gdx.core.UiUtil;
import ahf.gdx.sorting.IndexedFloats;
import app.lanvinia.GameApp;

import java.util.Collection;

final class RankingTable extends Table {

    final HsbColor colorFilter;
    final RankingDialog dialog;

    public RankingTable(RankingDialog dialog) {
        super();

        this.colorFilter = new HsbColor();
        this.dialog = dialog;
        // Rows change only the hue, so these brightness, saturation and alpha values apply to
        // every row's colour.
        colorFilter.brightness = 0.84f;
        colorFilter.saturation = 0.63f;
        colorFilter.a = 0.80f;

        final Collection<Province> influences = GameApp.gameInfo.getMatchState().getProvinces();

        final Array<InfluenceShiftRow> rows = new Array<>(influences.size());
        influences.forEach(e -> rows.add(new InfluenceShiftRow(this, e)));
        // Rows are built before sorting because each row computes its shift in its constructor.
        rows.sort(IndexedFloats.descendingByFloat(InfluenceShiftRow::getInfluenceShift));
        for (int k = 0; k < rows.size; k++) {
            super.add(rows.get(k)).grow().pad(UiUtil.dp(8));
            super.row();
        }
    }
}
