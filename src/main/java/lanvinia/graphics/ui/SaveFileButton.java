/*
 * Selectable text button labelled with a save's decoded file name; it is checked only through
 * select() and deselect().
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.SelectableTextButton;
import com.badlogic.gdx.utils.Base64Coder;

import ahf.lanvinia.app.GameAssets;

final strictfp class SaveFileButton extends SelectableTextButton {
    public SaveFileButton(final FileHandle handle) {
        super(decodeName(handle.nameWithoutExtension()), GameAssets.getSkin(), "glow");
    }

    /**
     * File names are decoded as URL-safe Base64. If decoding fails, the error is logged and the
     * raw name is shown instead.
     */
    private static String decodeName(String name) {
        try {
            return Base64Coder.decodeString(name, true);
        } catch (final Exception e) {
            Gdx.app.error("LOAD CUSTOM", "Unable to decode file name", e);
            return name;
        }
    }

    @Override
    protected final void setChecked(final boolean isChecked,
                                    final boolean fromGroup) { }

    public final void select() {
        super.setChecked(true, false);
    }

    public final void deselect() {
        super.setChecked(false, false);
    }
}
