/*
 * Shows the time left until the panel's shared deadline as minutes and zero-padded seconds. Once
 * the deadline has passed, it hands the panel off its own view. Each countdown value from the
 * dispatcher replaces the deadline, and that subscription is collected into the game's
 * disposables.
 */
package lanvinia.graphics.ui;

import java.time.Duration;
import java.time.Instant;

import com.badlogic.gdx.utils.Align;

import ahf.lanvinia.app.GameAssets;
import lanvinia.dispatch.Dispatcher;
import app.gdx.ui.FormattedLabel;

final class CountdownLabel extends FormattedLabel
{
	private TurnClockPanel panel;

	public CountdownLabel(TurnClockPanel panel)
	{
		super(GameAssets.getSkin(), "medium-big", "##:##");
		this.panel = panel;

		// Seeds the deadline from the countdown channel's last value, so a countdown already
		// running is shown before the next value arrives.
		panel.deadline = Instant.ofEpochMilli(Dispatcher.countdown.lastId);
		Dispatcher.countdown.subscribe((Long timeMillis) -> panel.deadline = Instant.ofEpochMilli(timeMillis)).collectInto(panel.screen.game.disposables);
		setAlignment(Align.center);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if (panel.deadline == null)
		{
			return;
		}

		var lapse = Duration.between(Instant.now(), panel.deadline);
		if (lapse.isNegative())
		{
			// The panel is cleared only when this label is the one shown, so the date view is left
			// alone.
			if (panel.getCurrent() == this)
			{
				panel.switchTo(null);
			}
			return;
		}
		else
		{
			long minutes = lapse.toMinutes();
			var seconds = lapse.minusMinutes(minutes).getSeconds();
			// With 125 seconds left, minutes is 2 and seconds is 5, giving "2:05". With 45 seconds
			// left, the minute part is dropped and the text is "45".
			String s = (minutes == 0 ? "" : minutes + ":") + (seconds < 10 ? "0" : "") + seconds;
			setText(s);
		}
	}
}
