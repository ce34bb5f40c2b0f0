/*
 * Pages through a shared queue of errors, showing the root message of one at a time with a
 * counter, back and forward buttons, and Copy, Ignore and exit actions. index stays -1 until act
 * first runs detached; act then shows the first error and opens the dialog on the game stage.
 * needsRefresh is set from outside when new errors are queued, so the counter and buttons are
 * rebuilt on the next frame. The listener resets index and empties the queue when the dialog
 * hides.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Queue;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.FormattedLabel;

final class ErrorDialog extends Dialog
{
	private final Label textLabel;
	private final TextButton prevButton, nextButton;
	private final FormattedLabel counterLabel;
	private final Queue<Throwable> errors;
	/**
	 * -1 means not yet shown; act opens the dialog when it sees this value, and the hide listener
	 * sets it back.
	 */
	int index = -1;
	boolean needsRefresh;

	protected ErrorDialog(Queue<Throwable> errors)
	{
		super("Unexpected error", GameAssets.getSkin(), "dialog");
		this.errors = errors;

		setZIndex(Layers.ERROR);
		setMovable(false);
		add(textLabel = new Label("", GameAssets.getSkin())).grow();

		nextButton = addButton("<", () -> showError(index - 1)).getActor();
		counterLabel = new FormattedLabel(GameAssets.getSkin(), "medium", "##/##");
		counterLabel.setAlignment(Align.center);

		var counterWrapper = new Container<>(counterLabel);
		counterWrapper.center();
		getButtonBar().add(counterWrapper);
		prevButton = addButton(">", () -> showError(index + 1)).getActor();

		getButtonBar().add().grow();

		addButton("Copy", () ->
		{
			Gdx.app.getClipboard().setContents(textLabel.getText().toString());
		});

		addButton("Ignore", () ->
		{
			close();
		});

		addButton(TextKey.exit, () ->
		{
			GameApp.engine.suspend();
			GameApp.engine.resetPause();
			Gdx.app.exit();
		});

		addListener(new ErrorDialogListener(this, errors));
		setShowAction(null);
		setHideAction(null);
	}

	@Override
	public strictfp void act(float delta)
	{
		if (index < 0)
		{
			if (getParent() != null)
			{
				return;
			}

			showError(0);
			show(GameStage.getInstance());
		}

		if (needsRefresh)
		{
			refreshControls();
		}

		super.act(delta);
	}

	private strictfp void showError(int index)
	{
		if (errors.isEmpty())
		{
			return;
		}
		// Clamping keeps paging inside the queue. With 3 errors, stepping past the end gives index
		// 2, and stepping below zero gives 0.
		this.index = MathUtils.clamp(index, 0, errors.size - 1);
		Throwable e = errors.get(this.index);
		String message = UiUtil.rootMessage(e);
		textLabel.setText(message);

		refreshControls();
	}

	private strictfp void refreshControls()
	{
		// At either end of the queue the matching button is disabled; with a single error, both
		// buttons are disabled.
		nextButton.setDisabled(index == 0);
		prevButton.setDisabled(index == errors.size - 1);
		counterLabel.setText((index + 1) + "/" + errors.size);
		counterLabel.setVisible(!errors.isEmpty());
		nextButton.setVisible(!errors.isEmpty());
		prevButton.setVisible(!errors.isEmpty());
		needsRefresh = false;
	}
}
