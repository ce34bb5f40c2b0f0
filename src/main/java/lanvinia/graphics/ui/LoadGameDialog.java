/*
 * Builds a modal dialog that lists saved custom scenario files through a SaveFileList and its
 * SaveFileAdapter. The Clear, Delete and Load buttons all act on that adapter's single selection.
 * Load reads the selected file handle, asks the scenario store to load it, and launches only
 * custom scenarios; anything else shows an error. The accept shortcut clicks the Load button, so
 * it goes through the same checks. Preferred size is capped relative to the stage.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SavedScenario;
import ahf.lanvinia.app.ServerErrorCode;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.engine.GameMode;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import app.gdx.ui.DynamicValue;

public final strictfp class LoadGameDialog extends Dialog {
    public SaveFileList saveList;

    public LoadGameDialog(final GameStartOverlay game,
                          final Actor returnTo) {
        super(TextKey.loadGame, GameAssets.getSkin(), "dialog-dim");

        this.closeOnEscape();
        this.setModal(true);
        this.setHideOnTouchOutside(true);
        this.setCloseAction(() -> GameStage.showAfterHide(this, returnTo));
        this.saveList = new SaveFileList();
        final SaveFileAdapter adapter = this.saveList.adapter;
        this.add(this.saveList).minWidth(DynamicValue.widthPercent(0.3F)).grow();
        getButtonBar().defaults().uniform(false, false).grow();
        // Clears every entry through the adapter; SaveFileAdapter.itemRemoved deletes each entry's
        // directory on disk, so this wipes all custom saves before closing.
        this.addButton(TextKey.clear, () -> {
            adapter.clear();
            this.close();
        });
        this.addButton(TextKey.cancel, this::close);
        getButtonBar().row();
        // Does nothing without a selection. Otherwise it removes and deletes the selected save. If
        // the list is then empty the dialog closes; if not, the first entry is selected, so Load
        // still has a target.
        this.addButton(TextKey.delete, () -> {
            if (adapter.getSelection().isEmpty()) {
                return;
            }
            adapter.removeHandle(adapter.getSelection().first());
            if (adapter.size() == 0) {
                this.close();
                return;
            }
            adapter.getSelectionManager().select(adapter.get(0));
        });
        final TextButton loadButton = this.addButton(TextKey.load, () -> {
            final SaveFileList saveList;
            final FileHandle handle;
            // handle is null when nothing is selected, which makes Load a no-op in that case.
            if ((handle = (saveList = this.saveList).adapter.getSelection()
                                                            .isEmpty() ?
                          null :
                          saveList.adapter.getSelection().first()) == null) {
                return;
            }

            final SavedScenario scenario;
            // Launches only when the load returned a scenario that is flagged custom. A region of
            // -1 picks GUEST and any other region picks HOST; for example, region 3 gives HOST.
            if ((scenario = GameAssets.getScenarios().loadScenario(handle)) != null && scenario.isCustom()) {
                this.hide();
                game.launch(scenario,
                            scenario.getRegion() == -1 ?
                            GameMode.GUEST :
                            GameMode.HOST);
            } else {
                final ServerErrorCode error;
                GameStage.showError(error = ServerErrorCode.GAME_NOT_AVAILABLE);
                Gdx.app.error("LOAD CUSTOM", "Unable to load custom game");
            }
        }).getActor();
        // Preselects the first save, so Load and the accept key work without a click first.
        if (this.saveList.adapter.size() > 0) {
            adapter.getSelectionManager().select(adapter.get(0));
        }

        this.centerWindow();
        this.pack();
        OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(loadButton));
    }

    @Override
    public final float getPrefHeight() {
        // Caps the height at 80% of the stage. For example, a stage 1000 high with content wanting
        // 1200 gives 800.
        return Math.min(super.getPrefHeight(), 0.8F * GameStage.getInstance().getHeight());
    }

    @Override
    public final float getPrefWidth() {
        return Math.min(super.getPrefWidth(), 0.8F * GameStage.getInstance().getWidth());
    }
}
