/*
 * Shows saved scenarios in a scrollable list and lets the player clear, delete, replay or load
 * them. The list is backed by an ItemSetAdapter that owns both the data and the current selection.
 * Replay and load read the first selected scenario, hide this window and hand the scenario to the
 * overlay's launchFrom with a game mode. The close action rebuilds the overlay and shows it once
 * this window has hidden, so every path that calls close ends back at the overlay.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import static ahf.lanvinia.app.TextKey.cancel;
import static ahf.lanvinia.app.TextKey.clear;
import static ahf.lanvinia.app.TextKey.delete;
import static ahf.lanvinia.app.TextKey.load;
import static ahf.lanvinia.app.TextKey.loadGame;
import static ahf.lanvinia.app.TextKey.replay;
import static ahf.lanvinia.graphics.input.keys.OtherShortcut.KEY_ACCEPT;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.kotcrab.vis.ui.widget.ListView;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.engine.GameMode;

public final strictfp class LoadDialog extends Window
{

    public LoadDialog(final GameStartOverlay overlay)
    {
        super(loadGame, GameAssets.getSkin(), "dialog");
        closeOnEscape();
        final ItemSetAdapter saves = new ItemSetAdapter();
        ListView<SavedScenario> view;
        view = new ListView<>(saves);
        // A fresh ScrollPaneStyle has no drawables, so the list scrolls without the skin's scroll
        // pane background or scroll bars.
        view.getScrollPane().setStyle(new ScrollPaneStyle());
        add(view.getMainTable())
            .grow();

        getButtonBar().defaults().uniform(false, false).grow();
        // Clear empties the whole adapter and then closes, which also brings back the rebuilt
        // overlay through the close action.
        addButton(clear, () -> {
            saves.clear();
            close();
        });
        addButton(cancel, this::close);
        if (!GameApp.isMobile())
            addButton(replay, () -> {
                if (saves.getSelection().isEmpty())
                    return;
                this.hide();
                final SavedScenario scenario = saves.getSelection().first();
                // The adapter's view for a scenario is cast to ItemButton, so every view it
                // creates must be an ItemButton for replay to work.
                scenario
                    .setLastRegion(((ItemButton) saves.getView(scenario)).info.getRegion());

                overlay.launchFrom(scenario, GameMode.REPLAY, this);
            });

        getButtonBar().row();
        // After a removal, either close when nothing is left, or reselect the first item so the
        // other buttons keep a target.
        addButton(delete, () -> {
            if (saves.getSelection().isEmpty())
                return;
            saves.removeItem(saves.getSelection()
                .first());
            if (saves.size() == 0)
                close();
            else
                saves.getSelectionManager().select(saves.get(0));
        });

        LoadSelectedSaveButton btnLoad = new LoadSelectedSaveButton(this, load, getStyle().button, saves);
        UiUtil.onClick(btnLoad, () -> {
            // Does nothing without a selection or when the save already has a last region.
            // LoadSelectedSaveButton also disables the button in those cases.
            if (saves.getSelection().isEmpty())
                return;

            SavedScenario scenario = saves.getSelection().first();
            if (scenario.hasLastRegion())
                return;

            this.hide();
            // The save is flagged as archived before launching, whichever mode is chosen below.
            scenario.setArchived(true);
            // Customized scenarios keep their last region unset and launch in HOST mode; all
            // others copy the region from their list view and launch in LOAD mode.
            if (!scenario.isCustomized())
                scenario
                    .setLastRegion(((ItemButton) saves.getView(scenario)).info.getRegion());

            overlay.launchFrom(scenario, scenario.isCustomized() ? GameMode.HOST
                : GameMode.LOAD, this);
        });
        getButtonBar().add(btnLoad).colspan(2);

        // Touch is disabled first so no button can fire again while the window is hiding and the
        // overlay is being rebuilt.
        setCloseAction(() -> {
            this.setTouchable(Touchable.disabled);
            GameStage.showAfterHide(this, overlay.recreate());
        });
        // The first item is selected up front so load, replay and delete have a target as soon as
        // the dialog opens.
        saves.getSelectionManager().select(saves.get(0));

        // Dated saves sort newest first: the comparison is negated, so modified 5 against modified
        // 3 gives a negative result and 5 comes first. A save with no modified value sorts ahead
        // of any dated save, and two undated saves compare equal.
        saves.setItemsSorter((ad1, ad2) -> {
            if (ad1.getModified() != null && ad2.getModified() != null)
                return -1 * ad1.getModified().compareTo(ad2.getModified());
            if (ad1.getModified() == null)
                return ad2.getModified() == null ? 0 : -1;
            if (ad2.getModified() == null)
                return 1;
            return 0;
        });
        centerWindow();
        pack();
        // The accept key clicks the load button, so it goes through the same selection and
        // last-region checks as a real click.
        KEY_ACCEPT.bindTo(this, () -> UiUtil.click(btnLoad));
    }

    @Override
    public final float getPrefHeight()
    {
        // The preferred height is capped at 80% of the stage: a stage 1000 high allows at most
        // 800.
        return Math.min(super.getPrefHeight(), (0.8f * GameStage.getInstance().getHeight()));
    }

    @Override
    public final float getPrefWidth()
    {
        return Math.min(super.getPrefWidth(), (0.8f * GameStage.getInstance().getWidth()));
    }

}
