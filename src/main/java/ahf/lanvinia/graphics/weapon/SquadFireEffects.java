/*
 * Spawns gunfire visuals each frame from EffectManager.update, only while the engine runs and
 * isn't loading. For each engagement with a unit on screen, fireBetween runs in both directions,
 * rolls whether a shot appears this frame, picks origin and target points from two territory
 * shapes, obtains a pooled projectile, launches and queues it, and may play its sound. The
 * territories load on the first shot and are kept in static fields.
 */
package ahf.lanvinia.graphics.weapon;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.AudioController;
import ahf.lanvinia.app.MapAssets;
import ahf.lanvinia.app.Territory;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.core.UiUtil;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;
import ahf.gdx.shape.Bounds;

import com.badlogic.gdx.math.Vector2;

public final strictfp class SquadFireEffects {

	/**
	 * Launch size scale is drawn from 0.8 to 1.2 and time scale from 0.9 to 1.1.
	 */
	private static float
		minJitter = 0.2F,
		maxJitter = 0.1F;

	private static Territory fireSource, squadRegion;

	public static void update(float timePassed) {
		if (!GameApp.engine.isLoading() && GameApp.engine.isRunning()) {
			GameApp.unitWorld.getEngagementManager().getEngagements().forEach((c) -> {
				if (c.getFirst().isOnScreen() || c.getSecond().isOnScreen()) {
					fireBetween(timePassed, c.getFirst(), c.getSecond());
					fireBetween(timePassed, c.getSecond(), c.getFirst());
				}
			});
		}
	}

	private static Vector2 scratch = new Vector2();

	private static void fireBetween(float timePassed, SteerableUnit shooter, SteerableUnit receiver) {
		// Example: strength ratio 0.5 gives 0.5^0.2, about 0.87; a non-militia shooter doubles it,
		// and at 16 ms and progress below 1 the chance is about 0.028.
		final float
			hitPoints = shooter.getBody().totalStrength() / receiver.getBody().totalStrength(),
			piercePoints = hitPoints >= 1F ? 1F : (float)FastMath.fastPow(hitPoints, 0.2),
			hitResult = (shooter.getRole().isRole(ArmyRole.MILITIA) ? 1F : 2F) *
				piercePoints * timePassed * Math.max(1F, GameApp.engine.getProgress());

		// A result above 1 always fires, but each call spawns at most one shot.
		if (hitResult > 1F || Rng.nextChance(hitResult)) {
			if (fireSource == null) {
				fireSource = MapAssets.getTerritory("squad-fire-src");
				squadRegion = MapAssets.getTerritory("squad");
			}

			final float
				xShooter = shooter.getPositionVector().x - shooter.getWidth() / 2F, yShooter = shooter.getPositionVector().y,
				xReceiver = receiver.getPositionVector().x - receiver.getWidth() / 2F, yReceiver = receiver.getPositionVector().y;

			// shot origin around the centre of the fire source region, written into scratch
			final Bounds sourceBounds = fireSource.bounds;
			// The origin sample is written into scratch and then scaled by the shooter's width and
			// height.
			UiUtil.randomOffset(sourceBounds.isEmpty() ? null : scratch.set((sourceBounds.getMinX() + sourceBounds.getMaxX()) / 2F, (sourceBounds.getMinY() + sourceBounds.getMaxY()) / 2F), sourceBounds.getExtent(), scratch);

			final float
				shotSourceX = scratch.x * shooter.getWidth(),
				shotSourceY = scratch.y * shooter.getHeight(),
				targetX, targetY;

			// Keeps sampling the squad bounds until the point lies inside the region shape itself.
			do {
				// keep rolling intended position until it's on the target
				squadRegion.bounds.sample(scratch);
			} while (!squadRegion.contains(scratch));

			targetX = scratch.x * receiver.getWidth();
			targetY = scratch.y * receiver.getHeight();

			final ProjectileEffect e;

			if (shooter.getRole() == ArmyRole.MILITIA) {
				e = ShotgunShot.obtain();
			} else {
				// Chance of the other projectile type is the squared share of the largest count
				// divided by 10, e.g. 5 of 10 strength gives 0.025.
				float size = shooter.getBody().largestCount() * shooter.getBody().largestCount() / (shooter.getBody().totalStrength() * shooter.getBody().totalStrength()) / 10F;
				if (Rng.nextChance(size)) {
					e = PooledProjectile.obtain();
				} else {
					e = PooledProjectileEffect.obtain();
				}
			}

			// The shot's z values are the same vertical offsets used for its y, which feed the
			// projectile's depth.
			e.launch(
				xShooter + shotSourceX, yShooter + shotSourceY, shotSourceY,
				xReceiver + targetX, yReceiver + targetY, targetY,
				Rng.nextFloatRange(1F - minJitter, 1F + minJitter),
				Rng.nextFloatRange(1F - maxJitter, 1F + maxJitter)
			);

			GameApp.mapView.getEffectManager().addEffect(e);

			if (AudioController.isMusicEnabled()) {
				e.playSound();
			}
		}
	}
}
