/*
 * Card for one research, whose fill color blends from the skin's default color toward a green
 * accent as its progress grows.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.tech.Research;

final strictfp class TechCard extends ToggleCardButton
{

    private final static Color ACCENT = new Color(116f / 255, 196f / 255, 127f / 255, 1f);
    private final Research tech;

    public TechCard(Research tech)
    {
        super(tech.getTech().getIcon(), "glass-gray");
        this.tech = tech;
        // A research with no progress keeps the skin's default color.
        if (tech.getProgress() > 0)
            onUpdate();
    }

    @Override
    public final void onUpdate()
    {
        // The blend uses the progress directly: 0.5 lands halfway to the accent. The button and
        // its icon both animate to the new color over 0.7 seconds.
        fillColor.set(GameAssets.getSkin().getColor("default")).lerp(ACCENT, tech.getProgress());
        addAction(Actions.color(fillColor, 0.7f));
        image.addAction(Actions.color(fillColor, 0.7f));
    }

    @Override
    protected final float getProgress()
    {
        // The remaining cost becomes the card's progress value, so the card turns active once this
        // reaches 0 or less.
        return this.tech.remainingCost();
    }

}
