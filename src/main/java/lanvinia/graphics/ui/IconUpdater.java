/*
 * Pulse-driven action that, on each cycle, sets its button's icon to the drawable of the unit's
 * current behavior type for the unit's country.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.action.CyclicAlphaAction;

final strictfp class IconUpdater extends CyclicAlphaAction {
    private SteerableUnit source;
    private SelectionButton owner;
    IconUpdater(SelectionButton owner, CyclicAlphaAction pulse, SquadTable game, SteerableUnit unit) {
        super(pulse);
        this.owner = owner;
        this.source = unit;
    }
    @Override protected final void onCycle() {
        owner.icon.setDrawable(source.getBehavior().getType().getDrawable(source.getCountry()));
    }
}
