/*
 * Carries a ticker message's text, its color, and the engine turn it was created on, and reports
 * it expired once more than 100 turns have passed.
 */
package lanvinia.graphics.ui;

import static app.lanvinia.GameApp.engine;

import ahf.lanvinia.app.TextKey;
import com.badlogic.gdx.graphics.Color;

strictfp class TickerMessage {

	static final TickerMessage blankMessage = new TickerMessage(TextKey.BREAKING_NEWS);

	/**
	 * Any object; the view shows it through String.valueOf.
	 */
	final Object text;
 	final Color color;
	private int timestamp;

	/** all messages expire after X event cycles */
	final static int MESSAGE_EXPIRATION_TIME = 100;

	protected TickerMessage (Object message) {
		this(message, Color.WHITE);
	}

	protected TickerMessage (Object message, Color color) {
		this.text = message;
		this.color = color;
		this.timestamp = engine.getTurn();
	}

	public boolean isExpired () {
		// E.g., a message created on turn 10 is expired from turn 111 on.
		return (engine.getTurn() - timestamp) > MESSAGE_EXPIRATION_TIME;
	}

}
