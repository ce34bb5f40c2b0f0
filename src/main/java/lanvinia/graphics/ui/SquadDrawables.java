/*
 * Lazily loaded skin drawables for one army role: the squad sprite, a selection overlay and a
 * hover overlay, each looked up by role name, e.g. "SQUAD_HOVER_" plus the name.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.graphics.palette.ColorHelper;
import ahf.lanvinia.army.ArmyRole;

public final class SquadDrawables {
	private final ArmyRole role;

	private Drawable selectionDrawable;
	private Drawable hoverDrawable;
	private SpriteDrawable squadSprite;
	private static final Color tint = new Color(1, 1, 1, 0.75f);

	SquadDrawables(ArmyRole role) {
		this.role = role;
	}

	public SpriteDrawable getSprite(Country country) {
		if (squadSprite == null) {
			squadSprite = new SpriteDrawable(new Sprite(GameAssets.getSkin().getRegion("SQUAD_" + role.name())));
		}
		// One sprite serves every country, so the color lasts only until the next call. The fixed
		// translucent white is used when there is no country, no player, or the player's
		// isUnitedNations check holds; otherwise the country's squad color is used.
		squadSprite.getSprite().setColor(country == null || Country.player == null || Country.player.isUnitedNations() ? tint : ColorHelper.getSquadColor(country));

		return squadSprite;
	}

	public Drawable getSelectionDrawable() {
		if (selectionDrawable == null) {
			selectionDrawable = GameAssets.getSkin().newDrawable("SQUAD_SELECTION_" + role.name());
		}

		return selectionDrawable;
	}

	public Drawable getHoverDrawable() {
		if (hoverDrawable == null) {
			hoverDrawable = GameAssets.getSkin().newDrawable("SQUAD_HOVER_" + role.name());
		}

		return hoverDrawable;
	}
}
