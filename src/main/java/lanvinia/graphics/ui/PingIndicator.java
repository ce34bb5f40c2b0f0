/*
 * Shows a rolling latency reading, or an X when the server is unreachable or slow, and tints
 * itself green, orange, red or grey. Each update signal calls measurePing, which runs at most once
 * every 10 seconds. It sends a request through the dispatcher and, on a reply, adds half the
 * round-trip time to a moving average. Results are applied through the game stage as executor, and
 * color changes run as 0.4-second color actions.
 */
package lanvinia.graphics.ui;

import static app.lanvinia.GameApp.scheduler;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.app.GameAssets;
import ahf.gdx.math.MovingAverage;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SwitchStack;

/**
 * Table with text and symbols indicating current latency to server.
 */
final strictfp class PingIndicator extends Container<SwitchStack> {
	private Color currentColor;
	private final Color greenColor = GameAssets.getSkin().getColor("green");
	private final Color orangeColor = GameAssets.getSkin().getColor("orange");
	private final Color redColor = GameAssets.getSkin().getColor("red");
	private final Color greyColor = GameAssets.getSkin().getColor("grey");

	private final MovingAverage samples = new MovingAverage(10);
	private final SwitchStack pingStack;
	private final Table valueRow;
	private final Label timeoutLabel;
	private final FormattedLabel latencyLabel;

	/**
	 * Starts at 0, so the first call is never throttled.
	 */
	private long lastCheckTime;

	public PingIndicator() {
		this.setBackground(GameAssets.getSkin().getDrawable("label"));

		pingStack = new SwitchStack(0.4f);
		valueRow = new Table();

		timeoutLabel = new Label("X", GameAssets.getSkin(), "title-plain");
		timeoutLabel.setAlignment(Align.center);

		pingStack.add(this.valueRow);
		pingStack.add(this.timeoutLabel);

		this.setActor(pingStack);
		fill();

		latencyLabel = new FormattedLabel(GameAssets.getSkin(), "bold", "###");
		latencyLabel.setAlignment(Align.center);
		valueRow.add(this.latencyLabel);

		valueRow.add(new Label(" ms", GameAssets.getSkin(), "small-bold"));

		// The grey X stays until the first reply arrives.
		showUnavailable();
		measurePing();

		Channels.updateSignal.subscribeDirect(this::measurePing);
	}

	private void measurePing() {
		final var currentTime = System.currentTimeMillis();
		if (currentTime - lastCheckTime < 10_000) {
			return;
		}

		lastCheckTime = currentTime;

		if (!scheduler.isConnected()) {
			showUnavailable();

			return;
		}

		Dispatcher.server.sendAndAwait().thenAcceptAsync(response -> {
			if (response != null) {
				// A 301 ms round trip gives 150: the long is cast to int, then halved with integer
				// division.
				final var duration = (int) (System.currentTimeMillis() - currentTime) / 2; // Show single half as "ping"
				samples.addSample(duration);

				final var averagePing = MathUtils.round(samples.getAverage());
				// An average of 150 turns green, 450 turns orange, and 1000 or more shows the red
				// X instead of the number.
				if (averagePing < 1000) {
					latencyLabel.setText(NumericLabel.formatNumber(averagePing));
					animateToColor(averagePing < 200 ? greenColor : orangeColor);

					pingStack.switchTo(valueRow);
				} else {
					animateToColor(redColor);
					pingStack.switchTo(timeoutLabel);
				}
			} else {
				/* no response */
				animateToColor(redColor);
				pingStack.switchTo(timeoutLabel);
			}
		}, GameStage.getInstance());
	}

	private void showUnavailable() {
		animateToColor(greyColor);
		pingStack.switchTo(timeoutLabel);
	}

	private void animateToColor(Color color) {
		// Compares by reference, which works because only the four stored skin colors are ever
		// passed; repeating a color adds no new action.
		if (currentColor == color) {
			return;
		}

		this.currentColor = color;

		addAction(Actions.color(color, 0.4f));
	}
}
