/*
 * Receives uncaught and reported throwables and classifies each one into an ErrorLevel. The level
 * decides whether the error is dropped, logged, treated as fatal or queued for the error dialog.
 * render runs per frame and draws the dialog over the game stage while errors are queued; its
 * result says whether the dialog took the frame. fatal shuts down the render loop, logs, requests
 * exit and reports a crash at most once.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Queue;

import java.util.function.Consumer;
import java.util.function.Function;

import app.lanvinia.GameApp;
import ahf.gdx.collect.SynchronizedQueue;

public final class ErrorHandler implements Disposable, Thread.UncaughtExceptionHandler, Consumer<Throwable>
{
	private final Queue<Throwable> errors = new SynchronizedQueue<>();
	private ErrorDialog dialog;

	/**
	 * The default mapping, classify, only logs an InterruptedException; every other throwable is
	 * fatal.
	 */
	private Function<Throwable, ErrorLevel> errorMapper = ErrorHandler::classify;

	private strictfp ErrorDialog ensureDialog()
	{
		if (dialog == null)
		{
			try
			{
				dialog = new ErrorDialog(errors);
			}
			catch (Exception e)
			{
				fatal(errors.first());
			}
		}
		return dialog;
	}

	private static strictfp ErrorLevel classify(Throwable e)
	{
		if (e instanceof InterruptedException)
		{
			return ErrorLevel.LOG;
		}
		return ErrorLevel.FATAL;
	}

	private strictfp ErrorLevel mapError(Throwable e)
	{
		if (errorMapper != null)
		{
			return errorMapper.apply(e);
		}
		return ErrorLevel.FATAL;
	}

	public final strictfp <T> T handle(Throwable e)
	{
		try
		{
			var errorLevel = mapError(e);

			switch (errorLevel)
			{
			case IGNORE:
				return null;
			case LOG:
				break;
			case FATAL:
				fatal(e);
				break;
			default:
				// Any other level queues the error for the error dialog
				if (GameApp.isLoaded())
				{
					GameApp.reportError(e);
					return null;
				}
				Gdx.app.error("Exception handler", "Exception caught", e);
				errors.addLast(e);
				// Adds one engine pause count for each queued error.
				GameApp.engine.incrementPause();
				if (dialog != null)
				{
					// If the dialog already exists, its counter and buttons are rebuilt on its
					// next act.
					dialog.needsRefresh = true;
				}
				return null;
			}

			if (!(e instanceof OutOfMemoryError))
			{
				Gdx.app.error("Exception handler", "Exception caught", e);
			}
		}
		catch (Throwable e2)
		{
			fatal(e2);
		}
		return null;
	}

	boolean dialogShown;

	public final strictfp <T> T fatal(Throwable e)
	{
		if (GameApp.renderLoop != null)
		{
			GameApp.renderLoop.shutdown();
		}

		ErrorLevel errorLevel;
		if ((errorLevel = mapError(e)) != ErrorLevel.IGNORE)
		{
			Gdx.app.error("Exception handler", "Fatal error", e);
		}
		Gdx.app.exit();
		// dialogShown limits crash reporting to the first fatal error. No report is sent while the
		// app is disposing or when the error maps to IGNORE.
		if (!GameApp.isDisposing() && !dialogShown && errorLevel != ErrorLevel.IGNORE)
		{
			dialogShown = true;
			GameApp.platform.reportCrash(e);
		}
		return null;
	}

	public final strictfp boolean render()
	{
		try
		{
			if (errors.isEmpty())
			{
				return false;
			}

			// Errors are waiting but graphics is not available yet, so true is returned and the
			// frame counts as handled.
			if (Gdx.graphics == null)
			{
				return true;
			}

			// Rendering switches to on-demand while the dialog is up; the dialog's hide listener
			// turns continuous rendering back on.
			Gdx.graphics.setContinuousRendering(false);
			ensureDialog().act(Gdx.graphics.getDeltaTime());

			if (dialog.getStage() != null)
			{
				var batch = GameStage.getStageBatch();
				batch.setProjectionMatrix(GameStage.getInstance().getCamera().combined);
				batch.setShader(null);

				// The batch is begun only if it is not already drawing, and it is ended after the
				// dialog is drawn in either case.
				if (!batch.isDrawing())
				{
					batch.begin();
				}
				dialog.draw(batch, 1);
				batch.end();
			}
		}
		catch (Throwable e)
		{
			fatal(e);
		}
		return true;
	}

	public final strictfp Queue<Throwable> getErrors()
	{
		return errors;
	}

	@Override
	public final strictfp void uncaughtException(Thread t, Throwable e)
	{
		handle(e);
	}

	@Override
	public final strictfp void dispose()
	{
		errors.clear();
	}

	@Override
	public final void accept(Throwable e)
	{
		handle(e);
	}
}
