/*
 * Shows ally and enemy lists of how every other active country relates to the selected one.
 * Selecting a country clears both panes and sorts the countries by relation. It then posts a
 * render-loop chain that adds rows in chunks, packs the grids, installs them and fades the panel
 * back in. A version counter ties each chain to its selection. refresh re-sorts both models once
 * they have been installed.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.ColumnStyle;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.RowStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.gdx.sorting.ToggleComparator;
import ahf.gdx.core.Task;
import app.gdx.ui.HeaderLabel;

public final class RelationsPanel extends Table implements NationSelectionListener
{
	private final GridTable allyTable;
	private final GridTable enemyTable;
	private final ScrollPane allyPane = new ScrollPane(null, GameAssets.getSkin(), "ally");
	private final ScrollPane enemyPane;
	Country selected;
	private RelationsTableModel allyModel;
	private RelationsTableModel enemyModel;
	/**
	 * Incremented on every select; each posted chain compares its captured value with this one to
	 * tell whether it is stale.
	 */
	private int version;

	public RelationsPanel()
	{
		allyPane.setOverscroll(false, false);
		allyPane.setFadeScrollBars(false);
		allyPane.setScrollingDisabled(true, false);

		allyTable = new GridTable(GameAssets.getSkin().get("selectionBar-ally", ColumnStyle.class));
		allyTable.add(new HeaderLabel(TextKey.bestRelations, GameAssets.getSkin()));
		allyTable.row();
		allyTable.add(allyPane).grow().prefHeight(0);

		add(allyTable).grow();

		enemyPane = new ScrollPane(null, GameAssets.getSkin(), "enemy");
		enemyPane.setOverscroll(false, false);
		enemyPane.setFadeScrollBars(false);
		enemyPane.setScrollingDisabled(true, false);

		enemyTable = new GridTable(GameAssets.getSkin().get("selectionBar-enemy", ColumnStyle.class));
		enemyTable.add(new HeaderLabel(TextKey.worstRelations, GameAssets.getSkin()));
		enemyTable.row();
		enemyTable.add(enemyPane).grow().prefHeight(0);

		add(enemyTable).grow();
	}

	@Override
	public strictfp void refresh()
	{
		if (allyModel != null)
		{
			allyModel.update();
		}
		if (enemyModel != null)
		{
			enemyModel.update();
		}
	}

	@Override
	public strictfp void deselect(Country country)
	{

	}

	@Override
	public strictfp void select(Country country)
	{
		// Selecting the United Nations entry leaves the panel unchanged.
		if (country == Country.unitedNations)
		{
			return;
		}

		this.selected = country;

		int version = ++this.version;

		allyPane.setActor(null);
		enemyPane.setActor(null);

		// Cleared so that refresh does nothing until the new chain installs fresh models.
		allyModel = null;
		enemyModel = null;

		// Sorts ascending by relation to the selected country, and breaks ties by display name so
		// equal relations keep a fixed order.
		Comparator<Country> comparator = (a, b) ->
		{
			int c = Double.compare(GameApp.relations.relation(country, a), GameApp.relations.relation(country, b));
			if (c != 0)
			{
				return c;
			}
			return a.getDisplayName().compareTo(b.getDisplayName());
		};

		var allyModel = new RelationsTableModel(this, new ToggleComparator<>(comparator, true));
		var allyGrid = new GridTable(allyModel, GameAssets.getSkin(), RowStyle.class);

		var enemyModel = new RelationsTableModel(this, comparator);
		var enemyGrid = new GridTable(enemyModel, GameAssets.getSkin(), RowStyle.class);

		var enemyNations = new Array<Country>();

		for (var c : GameApp.mapView.getCountries())
		{
			// The selected country and inactive countries are left out.
			if (c.isActive() && !c.isSameAs(country))
			{
				enemyNations.add(c);
			}
		}

		// Ascending order puts the worst relations first; the reversed copy lists the best first
		enemyNations.sort(comparator);
		var allyNations = new Array<>(enemyNations);
		allyNations.reverse();

		// The panel is hidden while rows are built; the last task fades it back in over 0.4
		// seconds.
		addAction(Actions.alpha(0));

		// The tasks are dropped once a newer selection has started
		GameApp.renderLoop.postChain(() ->
		{
			if (version != this.version)
			{
				return true;
			}
			return false;
		}, new Task[] { new RelationRowsTask(this, allyNations.size, allyModel, allyNations, enemyModel, enemyNations), () ->
		{
			allyGrid.pack();
			enemyGrid.pack();
			return true;
		}, () ->
		{
			allyPane.setActor(allyGrid);
			enemyPane.setActor(enemyGrid);
			addAction(Actions.alpha(1, .4f));

			// The models are published only after their grids are in the panes, so refresh never
			// works on a half-built model.
			this.allyModel = allyModel;
			this.enemyModel = enemyModel;

			pack();
			refresh();
			return true;
		} });
	}
}
