package lanvinia.dispatch;

import ahf.gdx.serial.DataReader;

/**
 * A request answered with a {@link ResultCode}, sent as its index.
 */
public abstract class StatusReply extends AsyncReply {
	@Override
	protected final ResultCode parse(DataReader sr) {
		return ResultCode.VALUES[sr.readVarInt(true)];
	}
}
