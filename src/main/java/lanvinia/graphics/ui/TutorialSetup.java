/*
 * Keeps the scenario being set up, shows the country chooser for it on the game stage, then resets
 * the map camera.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.SavedScenario;

public final class TutorialSetup {
    final SavedScenario scenario;

    public TutorialSetup(SavedScenario scenario) {
        this.scenario = scenario;

        CountryChooserDialog dialog = new CountryChooserDialog(this);
        dialog.show(GameStage.getInstance());

        GameApp.mapView.getCamera().reset();
    }
}
