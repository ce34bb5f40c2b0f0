/*
 * Couples a main slider with one SliderUnitCell per unit of a role. Dragging the main slider
 * shifts the unit sliders until their combat-strength-weighted average fraction matches it. It
 * then rebuilds the saved squad for the selected role and shows that squad's totals in the action
 * bar. A change to a unit slider moves the main slider back to that average. The shared
 * game.paused flag is set around each programmatic change, so neither direction re-triggers the
 * other.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.graphics.input.keys.SquadSelectionShortcut;
import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

final strictfp class AllocationPanel extends AllocationGroup<SliderUnitCell> {
    private Slider slider;
    private SquadTable game;
    public AllocationPanel(SquadTable game, ArmyRole role) {
        super(game, role);
        this.game = game;
        // The range arguments are not used; StyledZeroWidthSlider always builds a 0-to-1 slider
        // with 0.01 steps.
        slider = new StyledZeroWidthSlider(this, 0, 1, 0.01f, false, GameAssets.getSkin(), "glow-horizontal", game);
        UiUtil.onChange(slider, this::onSliderChanged);
        // Cells are placed by role.indexOf, not by iteration order.
        items = new Array<>(role.size());
        items.setSize(role.size());
        for (UnitType unit: role.units())
            items.set(role.indexOf(unit), new SliderUnitCell(game, unit, this::refreshSlider));

        Table sub = new Table();
        layoutItems(sub);
        add(slider).pad(UiUtil.dp(4)).grow();
        row();
        add(sub).grow();
        pack();
        GameApp.runWhenLoaded(() -> SquadSelectionShortcut.bindSlider(slider, () -> game.player != null && game.player.isPlayer()));
    }
    /**
     * Pausing keeps the loading of counts and the move of the main slider from triggering a
     * redistribution.
     */
    @Override public final void applyState(UnitStack stack) {
        game.paused = true;
        for (UnitType type: domain.units())
            itemFor(type).setPoints(stack.countOf(type));
        slider.setValue(weightedAverage());
        game.paused = false;
    }
    protected final void onSliderChanged() {
        if (game.paused)
            return;
        game.paused = true;
        distribute(0);
        StatsTable bar = game.actionBar;
        if (!bar.game.updating && bar.game.selectedType != null) {
            // Same rebuild as StatsTable.update: an existing stored stack is reused and cleared,
            // otherwise a new one is created and stored.
            UnitStack savedSquad = bar.game.savedOrders.get(bar.game.selectedType);
            if (savedSquad == null) {
                savedSquad = new UnitStack(bar.game.selectedType, bar.game.player);
                bar.game.savedOrders.put(bar.game.selectedType, savedSquad);
            } else {
                savedSquad.setContext(bar.game.player);
                savedSquad.clear();
            }
            for (UnitType type: savedSquad.getRoster().units()) {
                Allocatable allocation = bar.game.unitPanel.allocationFor(type);
                savedSquad.setCount(type, allocation.getPoints());
            }
            bar.attack.setValue(savedSquad.totalAttack());
            bar.defense.setValue(savedSquad.totalDefense());
            bar.arpen.setValue(savedSquad.totalArpen());
            bar.speed.setValue(savedSquad.slowestSpeed());
        }
        game.paused = false;
    }
    // Spreads the main slider's change over the unit sliders, retrying while some of them clamp at a bound.
    private void distribute(int attemptsLeft) {
        // When called with 0, at most five passes run, and each one recomputes whatever the
        // clamping in the previous pass left over.
        for (; attemptsLeft <= 4; attemptsLeft++) {
            float remaining = computeDelta();
            if (Math.abs(remaining) < 0.001f)
                break;
            boolean clean = true;
            for (UnitType unit: domain.units()) {
                SliderUnitCell item = items.get(domain.indexOf(unit));
                float fraction = item.getFraction();
                // Skips empty cells and cells already at the bound in the direction of change,
                // just as computeDelta does.
                if (item.count <= 0 || remaining < 0 && fraction <= 0 || remaining > 0 && fraction >= 1)
                    continue;
                float updated = fraction + remaining;
                // A value within 0.01 of a bound snaps to that bound and forces another pass.
                if (updated < 0.01f) {
                    updated = 0;
                    clean = false;
                } else if (updated > 0.99f) {
                    updated = 1;
                    clean = false;
                }
                item.slider.setValue(updated);
            }
            if (clean)
                break;
        }
    }
    // Per-unit change, scaled up so that the units still able to move cover the whole weighted difference.
    private float computeDelta() {
        float avg = weightedAverage();
        float user = slider.getValue();
        // Example: weights 2 and 6 at fractions 0 and 0.5 average 0.375. With the main slider at
        // 0.15, only the weight-6 cell can drop, so the step is -0.225 * 8 / 6 = -0.3. That brings
        // the cell to 0.2 and the average to 0.15.
        float remaining = user - avg;
        if (Math.abs(remaining) < 0.001f)
            return 0;
        float adjustable = 0, unitCount = 0;
        for (UnitType unit: domain.units()) {
            SliderUnitCell item = items.get(domain.indexOf(unit));
            int count = item.count;
            if (count <= 0)
                continue;
            float fraction = item.getFraction();
            float weight = unit.combatStrength(game.player) * count;
            unitCount += weight;
            if (remaining < 0 && fraction > 0 || remaining > 0 && fraction < 1)
                adjustable += weight;
        }
        // When nothing can move, the step is 0, which ends distribute on its next check.
        return adjustable == 0 ? 0 : remaining * unitCount / adjustable;
    }
    /**
     * Skipped while paused, so it cannot overwrite values that are being written elsewhere.
     */
    protected final void refreshSlider() {
        if (game.paused)
            return;
        game.paused = true;
        slider.setValue(weightedAverage());
        game.paused = false;
    }
    /**
     * Each weight is combat strength times count. Weights 2 and 6 at fractions 0.5 and 1 give 7 /
     * 8 = 0.875. With no populated unit the division is 0 / 0, which gives NaN.
     */
    private float weightedAverage() {
        float sum = 0;
        float total = 0;
        for (UnitType type: domain.units()) {
            SliderUnitCell item = items.get(domain.indexOf(type));
            int count = item.count;
            if (count <= 0)
                continue;
            float fraction = item.getFraction();
            float value = type.combatStrength(game.player) * count;
            sum += value * fraction;
            total += value;
        }
        float origin = sum / total;
        return origin;
    }
}
