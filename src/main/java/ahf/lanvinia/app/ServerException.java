/*
 * Wraps a ServerErrorCode as an unchecked exception. Its message, text form and printed stack
 * trace all show only the code's current text, so printing never shows stack frames.
 */
package ahf.lanvinia.app;

import java.io.PrintStream;
import java.io.PrintWriter;

/** Exception carrying a {@link ServerErrorCode}. */
public final class ServerException extends RuntimeException {
    private final ServerErrorCode error;

    /**
     * Created through ServerErrorCode.toException.
     */
    protected ServerException(ServerErrorCode error) {
        super(error.toString());
        this.error = error;
    }

    @Override
    public final String toString() {
        return error.toString();
    }

    @Override
    public final String getMessage() {
        return error.toString();
    }

    @Override
    public final void printStackTrace(PrintStream stream) {
        stream.print(error.toString());
    }

    @Override
    public final void printStackTrace(PrintWriter printWriter) {
        printWriter.print(error.toString());
    }
}
