package lanvinia.dispatch;

/**
 * The server's answer to a {@link StatusReply} request.
 */
public enum ResultCode {
	SUCCEED, DENIED, BLOCKED;

	static final ResultCode[] VALUES = values();
}
