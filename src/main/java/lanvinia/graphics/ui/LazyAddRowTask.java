package lanvinia.graphics.ui;

import ahf.gdx.core.IndexedTask;

/**
 * Passes each index it runs with to the model's lazyAddRow.
 */
final strictfp class LazyAddRowTask extends IndexedTask
{
	private RelationsTableModel model;

	LazyAddRowTask(RelationsTableModel rowModel, int size)
	{
		super(size);
		this.model = rowModel;
	}

	@Override
	protected boolean execute(int index)
	{
		model.lazyAddRow(index);
		return false;
	}
}
