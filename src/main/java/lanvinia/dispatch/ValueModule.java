package lanvinia.dispatch;

import ahf.gdx.serial.StreamSender;

/**
 * A module whose commands go through {@link #value}, the handler for the current
 * {@link ConnectionMode}. Its messages are written to {@link #transport2}.
 */
public abstract class ValueModule<T> extends Module {
	/** Where value modules write their messages; BlackBox sets it for each match. */
	public static StreamSender transport2;

	/** The handler picked for the current connection mode. */
	protected T value;

	protected ValueModule() {
		select(ConnectionMode.LOCAL);
	}

	/** Picks the handler for the given mode. */
	final void select(ConnectionMode mode) {
		switch (mode) {
		case CLOUD: value = loadCloud(); break;
		case GUEST: value = loadGuest(); break;
		default:    value = buildMessage();
		}
	}

	@Override
	final StreamSender sender() {
		return transport2;
	}

	protected abstract T loadGuest();

	protected abstract T loadCloud();

	protected abstract T buildMessage();
}
