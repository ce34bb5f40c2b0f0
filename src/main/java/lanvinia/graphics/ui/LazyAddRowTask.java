/*
 * Chunked task that calls the model's lazyAddRow for each index in a range starting at 0, with the
 * size given when it was posted.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.ChunkedTask;

final strictfp class LazyAddRowTask extends ChunkedTask
{
	private RelationsTableModel model;

	LazyAddRowTask(RelationsTableModel rowModel, int size)
	{
		super(0, size);
		this.model = rowModel;
	}

	@Override
	protected boolean execute(int index)
	{
		model.lazyAddRow(index);
		return false;
	}
}
