/*
 * Switching stack that shows either the in-game date or a turn countdown. The date label follows
 * calendar events. act shows the countdown while the shared deadline is in the future; otherwise
 * it shows the date once the calendar's second value is above zero.
 */
package lanvinia.graphics.ui;

import java.time.Instant;

import com.badlogic.gdx.utils.Align;

import ahf.lanvinia.app.GameAssets;
import lanvinia.dispatch.Dispatcher;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.SwitchStack;

final class TurnClockPanel extends SwitchStack
{
	/**
	 * Holds a time in the past until CountdownLabel, created in the constructor, replaces it with
	 * the dispatcher's countdown time.
	 */
	protected Instant deadline = Instant.ofEpochMilli(-1);
	final MainMenu screen;

	public TurnClockPanel(MainMenu menu)
	{
		super(.4f);

		this.screen = menu;
		dateLabel = new FormattedLabel(GameAssets.getSkin(), "medium-big", "##/##");
		dateLabel.setAlignment(Align.center);
		dateLabel.setText("");
		Dispatcher.calendar.addListener((year, day) ->
		{
			// A year of 3 and a day of 7 become "03/07".
			String s = String.format("%02d/%02d", year, day);
			dateLabel.setText(s);
		}).collectInto(menu.game.disposables);

		if (Dispatcher.calendar.second > 0)
		{
			dateLabel.setText(String.format("%02d/%02d", Dispatcher.calendar.first, Dispatcher.calendar.second));
		}

		timer = new CountdownLabel(this);
		add(dateLabel);
		add(timer);
	}

	private FormattedLabel dateLabel;

	private final CountdownLabel timer;

	@Override
	public void act(float delta)
	{
		super.act(delta);

		// The countdown takes precedence while its deadline lies ahead
		if ((deadline).isAfter(Instant.now()))
		{
			switchTo(timer);
		}
		else if (Dispatcher.calendar.second > 0)
		{
			switchTo(dateLabel);
		}
	}
}
