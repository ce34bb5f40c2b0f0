/*
 * Stacks one trade offer panel per action kind, each on its own row. The shared button group has a
 * minimum check count of zero, so all of its buttons can be unchecked at once.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import ahf.lanvinia.diplomacy.ActionKind;

final class NationListTable extends ObserverTable
{
	final ButtonGroup<Button> group = new ButtonGroup<>();

	public NationListTable(CountrySelectionPane pane)
	{
		this.owner = pane;

		group.setMinCheckCount(0);

		for (var action : ActionKind.VALUES)
		{
			row();
			add(new TradeOfferPanel(this, action)).grow();
		}
	}

	final CountrySelectionPane owner;
}
