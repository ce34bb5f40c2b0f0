/*
 * Listens for the error dialog hiding. It then resets the dialog to its not-shown state, empties
 * the shared error queue, turns continuous rendering back on and releases one engine pause count.
 * Showing the dialog does nothing.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowListener;
import com.badlogic.gdx.utils.Queue;

import app.lanvinia.GameApp;

final strictfp class ErrorDialogListener implements WindowListener
{
	private ErrorDialog dialog;
	private Queue errors;

	ErrorDialogListener(ErrorDialog dialog, Queue errors)
	{
		this.dialog = dialog;
		this.errors = errors;
	}

	@Override
	public final void onShow()
	{

	}

	@Override
	public final void onHide()
	{
		dialog.index = -1;
		errors.clear();
		Gdx.graphics.setContinuousRendering(true);
		GameApp.engine.decrementPause();
	}
}
