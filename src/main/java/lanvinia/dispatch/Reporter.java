package lanvinia.dispatch;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CompletableFuture;

/**
 * Sends a report to the server: the start time of the session log, then the text.
 */
public final class Reporter extends Module {
	public CompletableFuture<Void> report(long startMillis, String text) {
		return transmitMessage(sw -> {
			sw.writeLong(startMillis);
			sw.writeString(text);
		});
	}

	/** Sends the stack trace of the error. */
	public CompletableFuture<Void> report(long startMillis, Throwable error) {
		final StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		return report(startMillis, trace.toString());
	}
}
