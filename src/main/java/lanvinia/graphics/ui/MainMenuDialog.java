/*
 * Menu dialog with play, load and tutorial buttons in a single column, which closes on escape or
 * on a touch outside it. The play and tutorial buttons hide the dialog before starting a new game
 * or the tutorial. The load button replaces this dialog with the load dialog.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.TextLabelButton;

public final strictfp class MainMenuDialog extends Dialog
{
	private MainMenu screen;

	public MainMenuDialog(MainMenu menu)
	{
		super(TextKey.custom, GameAssets.getSkin(), "frame");
		this.screen = menu;

		setHideOnTouchOutside(true);
		closeOnEscape();

		var style = GameAssets.getSkin().get("menu", TextButton.TextButtonStyle.class);

		getContentCell().pad(UiUtil.dp(8));
		defaults().space(UiUtil.dp(12));

		var playButton = new TextLabelButton(TextKey.playGame, style);
		{
			UiUtil.onClick(playButton, () ->
			{
				hide();
				screen.game.newGame();
			});
		}

		var loadDialog = new LoadGameDialog(menu.game, this);

		var loadButton = new LoadButton(this, TextKey.load, style, menu, loadDialog);
		{
			UiUtil.onClick(loadButton, () ->
			{
				// Checked again at click time with the same condition LoadButton uses for its
				// disabled state, so an empty save list never opens the load dialog.
				if (loadDialog != null && loadDialog.saveList.adapter.size() != 0)
				{
					GameStage.showAfterHide(this, loadDialog);
				}
			});
		}

		// Built but never added to the menu
		var multiplayerButton = new TextLabelButton(TextKey.multiplayer, style);
		{
			UiUtil.onClick(multiplayerButton, () ->
			{
				hide();
				screen.game.newGame();
			});
		}

		var tutorialButton = new TextLabelButton(TextKey.tutorial, style);
		{
			UiUtil.onClick(tutorialButton, () ->
			{
				hide();
				screen.game.startTutorial();
			});
		}

		// Rows are added in the order play, load, tutorial, and each cell grows to fill the
		// dialog's width.
		add(playButton).grow();
		row();

		add(loadButton).grow();
		row();

		add(tutorialButton).grow();
	}
}
