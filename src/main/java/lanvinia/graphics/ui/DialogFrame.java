/*
 * Lays out a framed dialog in three stacked rows: a centred title between two growing spacer
 * cells, the given content, and a button table whose cells share a uniform size. The right spacer
 * cell is kept in titleCell, leaving a place for an actor beside the title.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.ActorHolder;
import app.gdx.ui.HeaderLabel;

final class DialogFrame extends Table
{
	protected Cell<?> titleCell;
	public Table buttonTable;

	public DialogFrame(MainMenu menu, Object title, Actor content)
	{
		super(GameAssets.getSkin());
		setBackground("dialog");

		titleTable = new Table();

		var titleText = new HeaderLabel(title, GameAssets.getSkin(), "big");
		titleText.setAlignment(Align.center);

		titleTable.add().grow();
		titleTable.add(titleText).grow();
		titleCell = titleTable.add().grow();

		add(new ActorHolder(titleTable)).grow();
		row();
		add(new ActorHolder(content)).grow();
		row();

		buttonTable = new Table();
		buttonTable.defaults().grow().uniform();
		add(new ActorHolder(buttonTable)).grow();
	}

	private Table titleTable;
}
