/*
 * Turns error reports into newline-separated text and hands it, with the millisecond time taken
 * when the logger was built, to Dispatcher.logReporter. Both error overloads add the current
 * instant and a bracketed tag, then go through logLines, which a subclass can override to send the
 * lines elsewhere.
 */
package ahf.lanvinia.core;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Dispatcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;

public strictfp class BaseLogger implements TimedLogger {

	private final long startMillis = System.currentTimeMillis();

	public void logLines(Object... args)
	{
		var str = new StringBuilder();

		// On mobile a marker line comes first, so error(tag, message) produces three lines:
		// marker, instant, tagged message.
		if (GameApp.isMobile())
			str.append("- MOBILE -\n");

		for (var arg : args)
			str.append(arg.toString()).append("\n");

		Dispatcher.logReporter.report(startMillis, str.toString());
	}

	@Override
	public void log(String tag, String message)
	{
		
	}

	@Override
	public void log(String tag, String message, Throwable exception)
	{
		
	}

	@Override
	public void error(String tag, String message)
	{
		logLines(Instant.now().toString(), "[" + tag + "] " + message);
	}

	@Override
	public void error(String tag, String message, Throwable exception)
	{
		var error = new StringWriter();
		// printStackTrace fills the StringWriter, and its toString in logLines supplies the trace
		// as the last line.
		exception.printStackTrace(new PrintWriter(error));

		logLines(Instant.now().toString(), "[" + tag + "] " + message, error);
	}

	@Override
	public void debug(String tag, String message)
	{
		
	}

	@Override
	public void debug(String tag, String message, Throwable exception)
	{
		
	}

	@Override
	public void dispose()
	{
		
	}

	@Override
	public final long getStartMillis()
	{
		return startMillis;
	}
}
