/*
 * Table model for the relation grids. It sorts countries asynchronously on the render loop,
 * re-sorts after every update and builds a RelationRow for each country. Lazy additions are spread
 * across frames by posting a LazyAddRowTask over the current size.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.GridTable.AsyncSortTableModel;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.RowModel;

import java.util.Comparator;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;

final class RelationsTableModel extends AsyncSortTableModel
{
	final RelationsPanel owner;

	public RelationsTableModel(RelationsPanel relationsPanel, Comparator<?> comparator)
	{
		super(comparator, GameApp.renderLoop);
		this.owner = relationsPanel;
	}

	@Override
	public strictfp void update()
	{
		super.update();
		sort();
	}

	@Override
	protected strictfp void lazyAdd()
	{
		GameApp.renderLoop.post(new LazyAddRowTask(this, size()));
	}

	@Override
	protected RowModel createRow(Object object)
	{
		Country country = (Country) object;
		return new RelationRow(this, country);
	}
}
