/*
 * Modal save dialog whose contents are built only once the game has loaded, because both the
 * default name and the details table read the game info. The typed name is saved through saveAs,
 * which completes asynchronously. The apply button stays disabled until that save finishes, and
 * the dialog then closes whether or not the save worked. Showing the dialog raises the engine's
 * pause count and hiding it lowers the count again, so the two calls stay paired.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import static ahf.lanvinia.app.TextKey.cancel;
import static ahf.lanvinia.app.TextKey.save;
import static ahf.lanvinia.graphics.input.keys.OtherShortcut.KEY_ACCEPT;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Base64Coder;
import com.kotcrab.vis.ui.widget.VisTextField;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import app.gdx.ui.DynamicValue;

public final strictfp class SaveDialog extends Dialog
{

    public SaveDialog()
    {
        super(save, GameAssets.getSkin(), "dialog");

        setZIndex(Layers.DIALOG);
        closeOnEscape();
        setHideOnTouchOutside(true);
        setModal(true);
        getHeader().alignTitle(Align.center);

        GameApp.runWhenLoaded(() -> {
            final VisTextField txtInput = new VisTextField(GameApp.gameInfo.toString(), "medium");
            // Every event that reaches the text field is stopped there, so keys typed into it do
            // not propagate up to the dialog's listeners.
            txtInput.addListener(event -> {
                event.stop();
                return false;
            });
            final DetailsTable dp = new DetailsTable(GameApp.gameInfo, true);
            add(dp).grow();
            row();
            add(txtInput).minWidth(DynamicValue.widthPercent(0.25f)).grow();
            addButton(cancel, this::close);
            final TextButton btnApply = addButton(save).getActor();
            UiUtil.onClick(btnApply, () -> {
                // An empty name does nothing.
                if (txtInput.getText().isEmpty())
                    return;

                // The button stays disabled until the save completes, so a second click cannot
                // start another save.
                btnApply.setDisabled(true);
                // The typed name is Base64-encoded, in the URL-safe alphabet that holds no path
                // separator, before being passed to save.
                GameApp.gameInfo.saveAs(Base64Coder.encodeString(txtInput.getText(), true))
                    .whenComplete((v, e) -> {
                        // A failure is only logged; the button is re-enabled and the dialog closed
                        // in both cases.
                        if (e != null)
                        {
                            Gdx.app.error("SAVE", "Unable to save game", e);
                        }
                        btnApply.setDisabled(false);
                        this.close();
                    });
            });

            onShow(() -> {
                dp.refresh();
                GameApp.engine.incrementPause();
                // pack runs after the details refresh, so the dialog fits the refreshed content.
                pack();
            });
            onHide(GameApp.engine::decrementPause);
            KEY_ACCEPT.bindTo(this, () -> UiUtil.click(btnApply));
        });

    }

}
