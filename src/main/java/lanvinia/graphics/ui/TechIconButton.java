/*
 * Toggle card button for one area of effect: the icon comes from the effect's icon name, the fill
 * colour is always white, and the progress is the player's shortage for that effect.
 */
package lanvinia.graphics.ui;

import static ahf.lanvinia.country.Country.player;

import com.badlogic.gdx.graphics.Color;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.map.AreaOfEffect;

final strictfp class TechIconButton extends ToggleCardButton {

	private final AreaOfEffect tech;

	public TechIconButton(AreaOfEffect tech) {
		super(GameAssets.getSkin().getDrawable(tech.getIconName()), "glow");

		this.tech = tech;
	}

	@Override
	protected Color getFillColor() {
		return Color.WHITE;
	}

	@Override
	protected float getProgress() {
		return tech.shortage(player);
	}

}
