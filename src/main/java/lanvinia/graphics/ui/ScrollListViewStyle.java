package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.kotcrab.vis.ui.widget.ListViewStyle;

/**
 * A list view style whose scroll pane uses the given style.
 */
final class ScrollListViewStyle extends ListViewStyle {
    ScrollListViewStyle(final ScrollPaneStyle scrollPaneStyle) {
        this.scrollPaneStyle = scrollPaneStyle;
    }
}
