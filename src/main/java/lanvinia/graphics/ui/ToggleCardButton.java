/*
 * Button with a fixed-size stack holding an icon, plus a cost label that is added to the stack
 * only while some cost remains. OptionRow.checkAffordable calls updateProgress, and the active
 * flag changes only when the remaining cost crosses zero. Subclasses supply the remaining cost and
 * may change the fill color or react through onUpdate.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import ahf.lanvinia.app.GameAssets;
import ahf.gdx.action.FadeAction;
import app.gdx.ui.NumericLabel;
import ahf.gdx.core.UiUtil;

/**
 * A button with an icon that displays the remaining cost. Once nothing remains, the cost label
 * fades out and the button takes its fill color.
 **/
abstract strictfp class ToggleCardButton extends Button
{

    /**
     * A shared color instance that subclasses overwrite in place; TechCard blends into it.
     */
    protected final Color fillColor = new Color();
    /**
     * The tint applied while some cost still remains.
     */
    private static Color ACTIVE_TINT = new Color(200f / 255, 200f / 255, 220f / 255, 0.5f);
    // Components
    private NumericLabel progressLabel;
    private Stack stack;
    protected final Image image;

    // Domain
    protected boolean active = true;

    public ToggleCardButton(Drawable icon, String style)
    {
        super(GameAssets.getSkin(), style);
        setColor(GameAssets.getSkin().getColor("default"));
        image = new Image(icon, Scaling.fit);
        image.setColor(GameAssets.getSkin().getColor("default"));
        image.setFillParent(true);
        // The label is not placed in the stack until a check finds cost remaining.
        progressLabel = new NumericLabel(GameAssets.getSkin(), "medium", null, "###@");
        progressLabel.alignRight();
        progressLabel.invalidateEnabled = true;
        add(stack = new Stack())
            .size(UiUtil.dp(50))
            .pad(UiUtil.dp(4));
        stack.add(image);
    }

    /**
     * active starts true, so a first call with cost remaining flips it to false, tints the button
     * and adds the label. A first call with nothing remaining changes nothing.
     */
    public final float updateProgress()
    {
        float progress = getProgress();
        progressLabel.setValue(progress);
        // Zero and negative remainders both count as done, for example 0 or -3.
        final boolean done = progress <= 0;
        // Effects run only when the state flips, so repeated checks do not stack new actions.
        if (active != done)
        {
            active = done;
            if (done)
            {
                addAction(Actions.color(getFillColor(), 0.7f));
                progressLabel.addAction(Actions.sequence(FadeAction.fadeOut(), Actions.removeActor()));
            }
            else
            {
                setColor(ACTIVE_TINT);
                stack.add(progressLabel);
            }
        }
        return progress;
    }

    protected abstract float getProgress();

    protected Color getFillColor()
    {
        return GameAssets.getSkin().getColor("default");
    }

    /**
     * A no-op hook that subclasses may override; OptionsPanel.select calls it after a research row
     * updates.
     */
    public void onUpdate() {}

}
