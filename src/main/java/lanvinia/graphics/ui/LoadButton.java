/*
 * Load button that checks on every frame whether it should be enabled. It is disabled when there
 * is no load dialog or when that dialog's save list is empty.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import app.gdx.ui.TextLabelButton;

final strictfp class LoadButton extends TextLabelButton
{
	private LoadGameDialog loadDialog;

	LoadButton(MainMenuDialog menuDialog, Object title, TextButtonStyle style, MainMenu menu, LoadGameDialog loadDialog)
	{
		super(title, style);
		this.loadDialog = loadDialog;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		setDisabled(loadDialog == null || loadDialog.saveList.adapter.size() == 0);
	}
}
