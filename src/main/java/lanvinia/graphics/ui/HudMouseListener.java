/*
 * Mouse-move handler that decides which hover tooltip the journal shows, and only while a map view
 * exists. An actor under the mouse hides the tooltip, a selected unit shows the unit tooltip, and
 * otherwise the country under the cursor chooses between hiding it and the tile tooltip.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.map.MapView;

final class HudMouseListener extends InputAdapter {

    private Journal hud;

    HudMouseListener(final Journal hud) {
        super();
        this.hud = hud;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        final MapView map = GameApp.mapView;
        if ((map != null)) {
            final Actor uiOver = UiUtil.mouseOverActor(GameStage.getInstance());
            final SteerableUnit selectedUnit = map.getInput().getSelection().getSelectedUnit();
            if (uiOver != null) {
                hud.showWindowDirect(null);
            } else if (selectedUnit != null) {
                hud.showWindowDirect(hud.cityPanel);
                hud.cityPanel.showUnit(selectedUnit);
            } else {
                // Screen coordinates pass through the map camera's unproject before the country
                // lookup; United Nations ground shows no tooltip.
                if (map.countryAtVector(map.getCamera().unproject(screenX, screenY)).isUnitedNations()) {
                    hud.showWindowDirect(null);
                } else {
                    hud.showWindowDirect(hud.tilePanel);
                }
            }
        }
        // Returning false leaves the move unhandled, so later input processors still receive it.
        return false;
    }
}
