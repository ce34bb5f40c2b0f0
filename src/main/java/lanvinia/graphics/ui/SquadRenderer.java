/*
 * Draws map squads and tests clicks against them, holding one SquadDrawables per army role.
 * drawSquad places the country flag, the role sprite, hover and selection overlays faded by the
 * unit's shake and jump progress, and a radial timer sweep. All of these are sized from the unit's
 * width and height and the squad and flag territories, and the batch color is restored at the end.
 * isHit checks the unit's box and then the squad territory's shape; the size helpers turn a
 * zoom-based base scale into world units.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.EnumMap;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.MapAssets;
import ahf.lanvinia.app.Territory;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import app.gdx.ui.RadialSprite;

public final class SquadRenderer {
	private final EnumMap<ArmyRole, SquadDrawables> drawables;
	private Territory squadRegion;
	private Territory flagRegion;
	private RadialSprite arc;
	private final Color tint = new Color();

	public SquadRenderer() {
		drawables = new EnumMap<>(ArmyRole.class);
		for (ArmyRole r : ArmyRole.VALUES) {
			drawables.put(r, new SquadDrawables(r));
		}
	}

	public void drawSquad(Batch batch, SteerableUnit unit, float alpha) {
		// Territories load on first use; isHit and getSquadSize fill squadRegion the same way, so
		// any method may be called first.
		if (flagRegion == null)
			flagRegion = MapAssets.getTerritory("squad-flag");
		if (squadRegion == null)
			squadRegion = MapAssets.getTerritory("squad");

		// Saved here and restored at the end, so callers keep their batch color despite the alpha
		// changes below.
		final float oldPackedColor = batch.getPackedColor();
		batch.setColor(1, 1, 1, alpha);

		float squadHitX = unit.getWidth();
		float squadHitY = unit.getHeight();
		float drawX = unit.getMover().getPosition().x - squadHitX / 2;
		float drawY = unit.getMover().getPosition().y;
		// The flag territory's center gives the flag's anchor as a fraction of the unit size, and
		// the flag is centered on that point.
		float flagSizeX = flagRegion.center.x * squadHitX;
		float flagSizeY = flagRegion.center.y * squadHitY;
		// Unit size divided by the squad territory's bounds; the territory's center times this
		// ratio gives the sprite's offset from the unit's position.
		float squadScaleX = squadHitX / squadRegion.bounds.getWidth();
		float squadScaleY = squadHitY / squadRegion.bounds.getHeight();
		float squadOffsetX = squadRegion.center.x * squadScaleX;
		float squadOffsetY = squadRegion.center.y * squadScaleY;
		float flagScaleX = flagRegion.bounds.getWidth() * squadScaleX;
		float flagScaleY = flagRegion.bounds.getHeight() * squadScaleY;
		float squadX = unit.getMover().getPosition().x - squadOffsetX;
		float squadY = drawY - squadOffsetY;

		final SquadDrawables drawable = drawables.get(unit.getRole());

		unit.getCountry().getFlag().draw(batch, drawX + flagSizeX - flagScaleX / 2, drawY + flagSizeY - flagScaleY / 2, flagScaleX, flagScaleY);

		SpriteDrawable sprite = drawable.getSprite(unit.getCountry());
		sprite.draw(batch, squadX, squadY, squadScaleX, squadScaleY);
		drawLayer(batch, sprite, drawable.getHoverDrawable(), squadX, squadY, squadScaleX, squadScaleY, alpha * unit.getShakeProgress());
		drawLayer(batch, sprite, drawable.getSelectionDrawable(), squadX, squadY, squadScaleX, squadScaleY, alpha * unit.getJumpProgress());

		final float turnAlpha = alpha * unit.getTurnProgress();
		final float progress = unit.getTimerProgress();

		// Drawn only while the turn fade is visible and the timer has not finished.
		if (turnAlpha > 0 && progress < 1) {
			// radial overlay covering the part of the timer still remaining
			if (arc == null) {
				arc = new RadialSprite(sprite.getSprite());
			} else {
				arc.setSprite(sprite.getSprite());
			}
			arc.setColor(tint.set(1, 1, 1, turnAlpha));
			// The sweep angle equals progress × 360, e.g. 0.25 gives 90 degrees.
			arc.draw(batch, squadX, squadY, squadScaleX, squadScaleY, 360 - (1 - progress) * 360);
		}

		batch.setPackedColor(oldPackedColor);

	}

	/**
	 * Scales the overlay by the ratio of its min size to the base drawable's min size, then
	 * centers it on the base. Example: base min width 32, overlay min width 40 and base drawn 16
	 * wide give width 20 at x − 2. Skipped when alpha is zero or less.
	 */
	private static void drawLayer(Batch batch, Drawable base, Drawable drawable, float x, float y, float baseScaleX, float baseScaleY, float alpha) {
		if (alpha <= 0)
			return;
		batch.setColor(1, 1, 1, alpha);
		float flagWidth = baseScaleX / base.getMinWidth() * drawable.getMinWidth();
		float flagHeight = baseScaleY / base.getMinHeight() * drawable.getMinHeight();
		drawable.draw(batch, x - (flagWidth - baseScaleX) / 2, y - (flagHeight - baseScaleY) / 2, flagWidth, flagHeight);
	}

	public SquadDrawables getSquadDrawables(ArmyRole role) {
		return drawables.get(role);
	}

	/**
	 * Box edges count as misses. Inside the box the point is normalized to 0..1 across the unit,
	 * e.g. x at drawX + width / 4 gives fx 0.25, and the squad territory decides the final hit.
	 */
	public boolean isHit(SteerableUnit unit, float x, float y) {
		float squadHitX = unit.getWidth();
		float squadHitX2 = squadHitX / 2;
		float drawX = unit.getMover().getPosition().x - squadHitX2;
		boolean exactHit = y > unit.getMover().getPosition().y
				&& y < unit.getMover().getPosition().y + unit.getHeight()
				&& x > unit.getMover().getPosition().x - squadHitX2
				&& x < unit.getMover().getPosition().x + squadHitX2;

		if (exactHit) {
			float fx = (x - drawX) / squadHitX;
			float fy = (y - unit.getMover().getPosition().y) / unit.getHeight();
			if (squadRegion == null)
				squadRegion = MapAssets.getTerritory("squad");
			exactHit = squadRegion.contains(fx, fy);
		}

		return exactHit;
	}

	/**
	 * Base scale divided by the camera's pixels per unit, giving a fixed on-screen size in world
	 * units.
	 */
	public static float getIconSize() {
		final float baseScale = getBaseScale();
		return baseScale / GameApp.mapView.getCamera().getPixelsPerUnitX();
	}

	public float getSquadSize() {
		final float baseScale = getBaseScale();
		if (squadRegion == null)
			squadRegion = MapAssets.getTerritory("squad");
		// Like getIconSize, but also divided by the squad territory's scale.
		return baseScale / squadRegion.scale / GameApp.mapView.getCamera().getPixelsPerUnitX();
	}

	/**
	 * Zoom counts only above 0.8 and when finite: zoom 1.5 gives 45, while zoom 0.5 or infinity
	 * gives 30.
	 */
	private static float getBaseScale() {
		final float zoom = GameStage.displayScaling.getZoom();

		return 30 * (zoom > 0.8f && Float.isFinite(zoom) ? zoom : 1);
	}

}
