/*
 * Holds the single news ticker, a switch stack showing either a backdrop with the player's name or
 * the message view. Static calls queue messages on it, each skipped in headless mode and wrapped
 * by runSafely.
 */
package lanvinia.graphics.ui;

import static lanvinia.graphics.ui.GameStage.runSafely;
import static ahf.gdx.core.UiUtil.dp;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;
import app.gdx.ui.SwitchStack;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

public final class NewsTicker extends SwitchStack implements Disposable {

	/**
	 * NewsMessageView also uses this as its base scrolling speed in pixels per second.
	 */
	static final float tickerHeight = dp(100);

	private static NewsTicker instance;
	TickerBackdrop backdrop;
	NewsMessageView messageView;

	public NewsTicker () {
		super(0.75f);
		add(backdrop = new TickerBackdrop(this));
		add(messageView = new NewsMessageView(this));
		switchTo(backdrop);
		// After the clear signal, the next getInstance call builds a fresh ticker.
		Channels.clearSignal.subscribe(this::dispose);
	}

	public static strictfp NewsTicker getInstance () {
		if (instance == null) instance = new NewsTicker();
		return instance;
	}

	@Override
	public strictfp void dispose () {
		instance = null;
	}

	public static strictfp void showNews (String message) {
		if (GameApp.isHeadless()) return;
		runSafely(()->
			getInstance().messageView.enqueue(
			new TickerMessage(message)));
	}

	public static strictfp void showUrgent (String message) {
		if (GameApp.isHeadless()) return;
		// Goes to the front of the queue, evicting the last message when four wait.
		runSafely(()->
			getInstance().messageView.enqueueFirst(
			new TickerMessage(message)));
	}

	public static strictfp void showWarning (String message) {
		if (GameApp.isHeadless()) return;
		// Interrupts the current message and shows this one at once in firebrick.
		runSafely(()->
			getInstance().messageView.showNow(
			new TickerMessage(message, Color.FIREBRICK)));
	}

}
