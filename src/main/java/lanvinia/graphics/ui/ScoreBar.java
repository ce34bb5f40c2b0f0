/*
 * Leaderboard panel for score. Its header shows the profile score from settings, set when the
 * panel is built and again after each reload. The panel is registered with the game's disposables.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.StatType;

final class ScoreBar extends LeaderboardPanel
{
	@Override
	public void reload()
	{
		super.reload();
		var profile = GameApp.settings;
		header.setValue(profile.score);
	}

	public ScoreBar(MainMenu menu)
	{
		super(menu.localize("SCORE"), StatType.SCORE);
		var profile = GameApp.settings;
		header.setValue(profile.score);
		menu.game.disposables.add(this);
	}
}
