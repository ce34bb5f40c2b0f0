package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.StatType;
import app.gdx.ui.NumericLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * The four labels are filled by AllocationPanel.onSliderChanged with the totals of the saved squad
 * for the selected type.
 */
final class StatsTable extends Table {
    NumericLabel attack, defense, arpen, speed;
    SquadTable game;
    public StatsTable(SquadTable game) {
        this.game = game;
        // Expanding defaults share the row width among the four labels.
        defaults().expand();
        add(attack = new NumericLabel(GameAssets.getSkin(), StatType.ATTACK.getDrawable()));
        add(defense = new NumericLabel(GameAssets.getSkin(), StatType.DEFENSE.getDrawable()));
        add(arpen = new NumericLabel(GameAssets.getSkin(), StatType.ARPEN.getDrawable()));
        // Speed alone gets its own number format.
        add(speed = new NumericLabel(GameAssets.getSkin(), StatType.SPEED.getDrawable(), "###,##"));
    }
}
