/*
 * Shows a dialog that lists saved games by descending state hash and offers a new game, an online
 * load of the selected match, or cancel. The first record is selected during construction, so the
 * load button always has a selection to read. Closing the dialog blocks input and rebuilds the
 * start overlay once the window has hidden.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import static ahf.lanvinia.app.TextKey.activeGames;
import static ahf.lanvinia.app.TextKey.cancel;
import static ahf.lanvinia.app.TextKey.newGame;
import static ahf.lanvinia.graphics.input.keys.OtherShortcut.KEY_ACCEPT;
import static ahf.gdx.sorting.LineSegmentRange.descendingByLong;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Record;
import ahf.lanvinia.app.TextKey;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.engine.GameMode;
import app.gdx.ui.TextLabelButton;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.kotcrab.vis.ui.widget.ListView;

public final strictfp class GameSelectDialog extends Window {

	public GameSelectDialog (GameStartOverlay overlay,
		Array<Record> prevGames)
	{
		super(activeGames, GameAssets.getSkin(),
			"dialog");

		closeOnEscape();

		// Sorts the caller's array in place, so the record with the largest state hash is listed
		// first.
		prevGames.sort(descendingByLong(Record::getStateHash));
		GameListAdapter adapter = new GameListAdapter(prevGames);
		ListView<Record> listView = new ListView<>(adapter);
		// A fresh default style replaces the skin's scroll pane look.
		listView.getScrollPane().setStyle(new ScrollPane.ScrollPaneStyle());
		add(listView.getMainTable()).grow();
		
		addButton(newGame, () -> {
			hide();
			overlay.launchFrom(GameAssets.getScenarios().createScenario(true), GameMode.CLOUD, this);
		});

		Button loadOnline = addButton(new TextLabelButton(
			TextKey.loadOnline, 
			GameAssets.getSkin())).getActor();
		UiUtil.onClick(loadOnline, (saveButton) -> {
			// Stays disabled while the request is pending, so repeat clicks or the accept key send
			// nothing more; it is re-enabled in both outcomes.
			saveButton.setDisabled(true);
			Dispatcher.cloud.sendTick(adapter.getSelection().first().getMatchId())
				.whenCompleteAsync((matchState, e) -> {
					if (e == null && matchState != null) {
						hide();
						overlay.launchFrom(matchState, GameMode.CLOUD_LOAD, this);
					} else {
						close();
						GameStage.showError(e);
					}
					saveButton.setDisabled(false);
				}, GameStage.getInstance());
		});

		addButton(cancel, () -> close());
		setCloseAction(() -> {
			// Blocks input while the window hides.
			setTouchable(Touchable.disabled);
			GameStage.showAfterHide(this, overlay.recreate());
		});

		// adapter.get(0) requires at least one record in the list.
		adapter.getSelectionManager().select(adapter.get(0));

		centerWindow();
		pack();

		// Pressing the accept key acts like clicking the load button.
		KEY_ACCEPT.bindTo(this, ()->{
			UiUtil.click(loadOnline);
		});
	}

	@Override
	public float getPrefWidth () {
		// Caps the size at 80% of the stage; e.g., a preferred width of 1200 on a stage 1000 wide
		// gives 800.
		return Math.min(super.getPrefWidth(), 0.8f * GameStage.getInstance().getWidth());
	}

	@Override
	public float getPrefHeight () {
		return Math.min(super.getPrefHeight(), 0.8f * GameStage.getInstance().getHeight());
	}

}
