/*
 * Layout item that shows one unit type's icon inside a selection button and is tinted for a
 * country. Its fraction follows the source army's combined power for that type.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.UnitType;
import ahf.gdx.math.FastMath;
import ahf.gdx.ui.split.LayoutItem;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

final strictfp class ItemCell extends LayoutItem {
    private final UnitType type;
    private Image image;
    private SelectionButton owner;
    public ItemCell(SelectionButton owner, UnitType type) {
        super();
        this.owner = owner;
        setActor(image = new Image(type.getIcon(), Scaling.fit));
        image.setTouchable(Touchable.disabled);
        this.type = type;
    }
    public final void tint(Country player) {
        // Uses the country color, with alpha scaled to three quarters.
        image.getColor().set(GameAssets.getColor(player)).mul(1, 1, 1, 3f/4);
    }
    @Override public final void update(float delta) {
        super.update(delta);
        Army pop = owner.source.getBody();
        UnitType unit = type;
        // The tenth power flattens large differences: a combined power of 1024 gives about 2, 1
        // gives 1, and 0 gives 0.
        setFraction(FastMath.fastPow(pop.attackPowerOf(unit) + pop.defensePowerOf(unit) + pop.arpenPowerOf(unit), 0.1));
    }
}
