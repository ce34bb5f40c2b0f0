/*
 * Lists the kinds of stat the game shows. Each maps to the skin resource key "RESOURCE_" plus its
 * name, built once in the constructor. The methods look that key up in the skin, tint a new
 * drawable with it, or fetch a per-nation drawable through GameAssets.
 */
package ahf.lanvinia.country;

import ahf.lanvinia.app.GameAssets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public strictfp enum StatType
{
	GDP,
	MONEY_PRODUCTION,
	MONEY,

	POPULATION,
	DIPLOMACY,

	MILITARY_POWER,
	ATTACK,
	DEFENSE,
	ARPEN,
	SPEED,

	RESEARCH,

	TIME,
	AREA,
	MARKET_ISOLATION,

	GROWTH_POSITIVE,
	GROWTH_SLIGHTLY_POSITIVE,
	GROWTH_ZERO,
	GROWTH_SLIGHTLY_NEGATIVE,
	GROWTH_NEGATIVE,

	INFLUENCE,
	SCORE;

	private String resourceKey;

	private StatType()
	{
		this.resourceKey = "RESOURCE_" + this.name();
	}

	public final Drawable getDrawable()
	{
		return GameAssets.getSkin().getDrawable(this.resourceKey);
	}
	public final Drawable getDrawableFor(Country nation)
	{
		return GameAssets.getOrCreateDrawable(this.resourceKey, nation);
	}
	public final Drawable getTintedDrawable(Color color)
	{
		return GameAssets.getSkin().newDrawable(this.resourceKey, color);
	}
}
