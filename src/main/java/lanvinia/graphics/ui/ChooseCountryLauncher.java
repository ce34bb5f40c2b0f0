package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.SavedScenario;

/**
 * Opens the country choice dialog for the scenario and puts the camera into overview while
 * choosing.
 */
public final class ChooseCountryLauncher {

	final SavedScenario scenario;

	public ChooseCountryLauncher(final SavedScenario scenario) {
		this.scenario = scenario;
		new ChooseCountryDialog(this).show(GameStage.getInstance());
		GameApp.mapView.getCamera().reset();
	}
}
