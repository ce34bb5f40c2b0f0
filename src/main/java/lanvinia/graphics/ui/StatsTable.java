package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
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

    /**
     * Rebuilds the saved squad of the selected type from the points the sliders show and fills the
     * labels with its totals, as AllocationPanel.onSliderChanged does. Skipped while the squad
     * table rebuilds its selection or no type is selected.
     */
    void update() {
        if (game.updating || game.selectedType == null)
            return;
        UnitStack savedSquad = game.savedOrders.get(game.selectedType);
        if (savedSquad == null) {
            savedSquad = new UnitStack(game.selectedType, game.player);
            game.savedOrders.put(game.selectedType, savedSquad);
        } else {
            savedSquad.setContext(game.player);
            savedSquad.clear();
        }
        for (UnitType type: savedSquad.getRoster().units())
            savedSquad.setCount(type, game.unitPanel.allocationFor(type).getPoints());
        attack.setValue(savedSquad.totalAttack());
        defense.setValue(savedSquad.totalDefense());
        arpen.setValue(savedSquad.totalArpen());
        speed.setValue(savedSquad.slowestSpeed());
    }
}
