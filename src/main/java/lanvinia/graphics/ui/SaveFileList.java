/*
 * Table wrapping a ListView over the entries of the save directory's custom child. LoadGameDialog
 * uses its adapter.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.kotcrab.vis.ui.widget.ListView;

import ahf.lanvinia.app.GameAssets;

public final strictfp class SaveFileList extends Table {
    public SaveFileAdapter adapter;

    public SaveFileList() {
        final FileHandle[] list;
        final ListView<FileHandle> view;
        adapter = new SaveFileAdapter(list = GameAssets.saveDir.child("custom").list());
        (view = new ListView<>(adapter)).getScrollPane().setStyle(new ScrollPane.ScrollPaneStyle());
        this.add(view.getMainTable()).grow();
    }
}
