package ahf.lanvinia.app;

/** Error codes, each convertible into a {@link ServerException}. */
public enum ServerErrorCode {
    UNABLE_TO_CONNECT,
    DISCONNECTED,
    CONNECTED_SOMEWHERE_ELSE,
    SESSION_EXPIRED,
    OUTDATED,
    UNEXPECTED_ERROR,

    LOGIN_BLOCKED,
    REGISTER_BLOCKED,
    TOO_MANY_REQUESTS,
    USER_NOT_FOUND,
    INCORRECT_PASSWORD,

    /** The username specified is already taken. */
    USERNAME_ALREADY_USED,

    /** The mail specified is not valid. */
    INVALID_EMAIL,

    /** The password provided is not the same as the confirmation password. */
    PASSWORDS_DONT_MATCH,

    BETWEEN_LENGTH,

    /** Only letters are allowed. */
    ONLY_LETTERS,

    GAME_NOT_AVAILABLE,

    /** Maximum of number of players on the server has been reached. */
    SERVER_FULL,

    /** The game is not supported by this device. */
    UNSUPPORTED_DEVICE,
    CORRUPTED,
    OUT_OF_MEMORY;

    /**
     * Codes are ordinals. Inserting or reordering constants changes what a code decodes to, and an
     * out-of-range code throws.
     */
    private static ServerErrorCode[] VALUES = ServerErrorCode.values();

    public static ServerErrorCode fromCode(int i) {
        return VALUES[i];
    }

    /**
     * Defaults to the constant name until setMessage replaces it.
     */
    private String message = name();

    /** Creates an exception instance of this error. */
    public final ServerException toException() {
        return new ServerException(this);
    }

    protected final void setMessage(String message) {
        // Changes the shared constant, which affects every later toString and exception.
        this.message = message;
    }

    @Override
    public final String toString() {
        return message;
    }
}
