/*
 * Chunked task that fills the ally and enemy models side by side, adding the i-th country of each
 * list as a row. Both lists must hold at least backingSize entries. RelationsPanel passes two
 * orderings of the same countries, so their sizes match.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.utils.Array;
import ahf.lanvinia.country.Country;
import ahf.gdx.core.ChunkedTask;

final strictfp class RelationRowsTask extends ChunkedTask
{
	private RelationsTableModel enemyModel;
	private Array enemyNations;
	private RelationsTableModel allyModel;
	private Array allyNations;

	RelationRowsTask(RelationsPanel relationsPanel, int backingSize, RelationsTableModel allyModel, Array allyNations, RelationsTableModel enemyModel, Array enemyNations)
	{
		super(0, backingSize);

		this.allyModel = allyModel;
		this.allyNations = allyNations;
		this.enemyModel = enemyModel;
		this.enemyNations = enemyNations;
	}

	@Override
	protected boolean execute(int i)
	{
		allyModel.row((Country) allyNations.get(i));
		enemyModel.row((Country) enemyNations.get(i));
		return false;
	}
}
