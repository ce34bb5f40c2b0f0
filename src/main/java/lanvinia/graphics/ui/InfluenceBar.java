/*
 * Leaderboard panel for influence. Its header is seeded from settings and then updated by each
 * influence sync value, and the subscription and the panel are both registered for disposal.
 */
package lanvinia.graphics.ui;

import java.util.function.Consumer;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.StatType;
import lanvinia.dispatch.Dispatcher;

final class InfluenceBar extends LeaderboardPanel
{
	public InfluenceBar(MainMenu menu)
	{
		super(menu.localize("INFLUENCE"), StatType.INFLUENCE);

		var profile = GameApp.settings;
		Dispatcher.influenceSync.influence.subscribeDirect((Consumer<Float>) header::setValue).collectInto(menu.game.disposables);
		header.setValue(profile.influence.get());
		menu.game.disposables.add(this);
	}
}
