/*
 * Wraps an input processor so that any Throwable thrown while handling an event goes to an
 * UncaughtExceptionHandler, together with the current thread, instead of propagating to the
 * caller. Return values pass through unchanged when no error occurs. After a failure every method
 * returns true, reporting the event as handled, so in a multiplexer no later processor receives
 * it.
 */
package app.gdx.ui;

import com.badlogic.gdx.InputProcessor;
import java.lang.Thread.UncaughtExceptionHandler;

public final strictfp class SafeInputProcessor implements InputProcessor {

	private final InputProcessor delegate;
	private final UncaughtExceptionHandler exceptionHandler;

	public SafeInputProcessor(InputProcessor delegate, UncaughtExceptionHandler exceptionHandler) {
		this.delegate = delegate;
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public final boolean keyDown(int keycode) {
		try {
			return delegate.keyDown(keycode);
		} catch (Throwable t) {
			// The handler runs on the thread that delivered the event; an exception thrown by the
			// handler itself is not caught here.
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			// True so an event that failed partway is not offered to other processors.
			return true;
		}
	}

	@Override
	public final boolean keyUp(int keycode) {
		try {
			return delegate.keyUp(keycode);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean keyTyped(char character) {
		try {
			return delegate.keyTyped(character);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		try {
			return delegate.touchDown(screenX, screenY, pointer, button);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		try {
			return delegate.touchUp(screenX, screenY, pointer, button);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		try {
			return delegate.touchCancelled(screenX, screenY, pointer, button);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		try {
			return delegate.touchDragged(screenX, screenY, pointer);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		try {
			return delegate.mouseMoved(screenX, screenY);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}

	@Override
	public final boolean scrolled(float amountX, float amountY) {
		try {
			// Scroll events follow the same catch-and-report rule as the others.
			return delegate.scrolled(amountX, amountY);
		} catch (Throwable t) {
			exceptionHandler.uncaughtException(Thread.currentThread(), t);
			return true;
		}
	}
}
