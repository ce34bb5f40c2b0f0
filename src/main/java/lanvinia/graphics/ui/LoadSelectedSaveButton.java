/*
 * Load button whose disabled state is recomputed every frame from the adapter's current selection.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import app.gdx.ui.TextLabelButton;

final strictfp class LoadSelectedSaveButton extends TextLabelButton
{

    private ItemSetAdapter saves;

    LoadSelectedSaveButton(LoadDialog dialog, Object text, TextButtonStyle style, ItemSetAdapter saves)
    {
        super(text, style);
        this.saves = saves;
    }

    @Override
    public final void act(float delta)
    {
        super.act(delta);
        // Disabled when nothing is selected, otherwise whenever the first selected save already
        // has a last region; these are the same cases the click handler ignores.
        if (saves.getSelection().isEmpty())
        {
            setDisabled(true);
            return;
        }
        this.setDisabled(saves.getSelection().first().hasLastRegion());
    }

}
