/*
 * Collapsible container around a single NationButton, so the nation list can hide a card by
 * collapsing it.
 */
package lanvinia.graphics.ui;

import app.gdx.ui.CollapsibleContainer;
import ahf.lanvinia.country.Country;

final class NationActorWrapper extends CollapsibleContainer {
    final NationButton card;

    public NationActorWrapper(Country nation) {
        this.card = new NationButton(nation);
        this.setActor(this.card);
    }
}
