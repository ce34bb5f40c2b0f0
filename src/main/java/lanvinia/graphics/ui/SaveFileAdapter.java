/*
 * Single-selection adapter over save file handles kept in an ordered set. Removing an entry in any
 * way deletes its directory on disk through itemRemoved.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.files.FileHandle;
import com.kotcrab.vis.ui.util.adapter.AbstractListAdapter;
import app.gdx.ui.ArraySetAdapter;

import ahf.gdx.collect.OrderedSet;

final class SaveFileAdapter extends ArraySetAdapter<FileHandle, SaveFileButton> {
    public SaveFileAdapter(FileHandle[] list) {
        super(OrderedSet.of(list));
        this.setSelectionMode(AbstractListAdapter.SelectionMode.SINGLE);
    }

    public final strictfp boolean removeHandle(final FileHandle handle) {
        return super.remove(handle);
    }

    @Override
    public final strictfp void clear() {
        // Removes from the last index down, so each removal leaves the remaining indices valid;
        // every entry's files are deleted.
        for (int i = this.size() - 1; i >= 0; --i) {
            this.remove(i);
        }
    }

    @Override
    public final boolean remove(final FileHandle handle) {
        return super.remove(handle);
    }

    @Override
    protected final void deselectView(final SaveFileButton view) {
        view.deselect();
    }

    @Override
    protected final void selectView(final SaveFileButton view) {
        view.select();
    }

    @Override
    protected final void itemRemoved(final FileHandle item) {
        super.itemRemoved(item);
        // Deletes the removed entry's directory from disk after the adapter has processed the
        // removal.
        item.deleteDirectory();
    }

    @Override
    protected final SaveFileButton createView(final FileHandle handle) {
        return new SaveFileButton(handle);
    }
}
