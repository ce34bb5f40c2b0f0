/*
 * Button for one steerable unit. It holds one ItemCell per unit type of the unit's role, plus an
 * icon that a looping IconUpdater on the game's shared pulse keeps current. Styling uses the
 * viewing player for the button and the cell tints, but the unit's own country for the background.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitType;
import ahf.gdx.ui.split.LayoutItem;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

final class SelectionButton extends LayoutItem {
    final SteerableUnit source;
    final Button button;
    final Image icon;
    public SelectionButton(SquadTable game, SteerableUnit source, Button button) {
        super(button);
        this.button = button;
        button.getColor().a = 0.6f;
        this.source = source;
        for (UnitType type: source.getRole().units()) {
            source.getCountry();
            addChild(new ItemCell(this, type));
        }
        icon = new Image();
        icon.setScaling(Scaling.fit);
        IconUpdater updater = new IconUpdater(this, game.pulse, game, source);
        updater.loop();
        icon.addAction(updater);
        // The icon ignores touch, so presses reach the button.
        icon.setTouchable(Touchable.disabled);
        button.add(icon).grow();
        applyStyle(game.player);
    }
    public final strictfp void applyStyle(Country player) {
        button.setStyle(GameAssets.getStyle("icon", player, Button.ButtonStyle.class));
        setBackground(GameAssets.getStyle("selectionBar-inner", source.getCountry(), Drawable.class));
        // The cast relies on every child being an ItemCell, as the constructor adds them.
        for (int i = 0; i < childCount(); ++i)
            ((ItemCell) childAt(i)).tint(player);
    }
}
