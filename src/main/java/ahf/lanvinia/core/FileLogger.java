/*
 * Overrides logLines so each report is written line by line to log.txt in the save directory,
 * flushed, then forwarded to the log reporter. All of this runs as tasks on the LOG IO executor.
 */
package ahf.lanvinia.core;

import ahf.lanvinia.app.GameAssets;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.core.SyncExecutor;

import java.io.PrintStream;

public final strictfp class FileLogger extends BaseLogger {

	private final SyncExecutor logExecutor = new SyncExecutor("LOG IO");
	/**
	 * write(false) does not append, so log.txt is truncated when the logger is created.
	 */
	private final PrintStream logStream = new PrintStream(GameAssets.saveDir.child("log.txt").write(false), false);

	@Override
	public final void logLines(Object... args)
	{
		logExecutor.execute(() -> {

			var log = new StringBuilder();

			for (var arg : args) {

				var str = arg.toString();
				log.append(str).append("\n");
				logStream.println(str);
			}

			logStream.flush();

			Dispatcher.logReporter.report(getStartMillis(), log.toString());
		});
	}

	@Override
	public final void dispose()
	{
		// The close is submitted after any writes already queued, and then the executor is shut
		// down.
		logExecutor.execute(logStream::close);
		logExecutor.shutdown();
	}
}
