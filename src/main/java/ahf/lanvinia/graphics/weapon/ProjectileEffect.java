/*
 * Animates one shot as a sprite with launch, flight and impact particle effects. launch sets
 * start, ramp and end points wrapped to the map, a duration, and sprite and particle placement;
 * update moves current toward the ramp point until the duration passes, then plays the impact
 * until it completes, calls release and reports finished. draw picks what to show by the same
 * elapsed/duration test, and depth comes from current.
 */
package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.map.MapView;
import app.lanvinia.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

abstract class ProjectileEffect implements Effect {

	private final ProbePoints projector = new ProbePoints(2048F, 1024F);
	private final Vector3 startPoint = new Vector3();
	/**
	 * Protected because it is read for depth and positions the sprite and flight particles.
	 */
	protected final Vector3 current = new Vector3();
	private final Vector3
		endPoint = new Vector3(),
		rampPoint = new Vector3();
	private final Vector2 offset = new Vector2();

	private float
		elapsed, duration;

	private final Sprite sprite;
	private final ParticleEffect
		flightEffect = new ParticleEffect(),
		launchEffect = new ParticleEffect(),
		impactEffect = new ParticleEffect();

	ProjectileEffect(String spriteName, String launchEffectName, String trailEffectName, String impactEffectName) {
		this.sprite = new Sprite(GameAssets.getSkin().getRegion(spriteName));

		launchEffect.load(GameAssets.graphicsDir.child("Particles/" + launchEffectName), GameAssets.getSkin().getAtlas());
		flightEffect.load(GameAssets.graphicsDir.child("Particles/" + trailEffectName), GameAssets.getSkin().getAtlas());
		impactEffect.load(GameAssets.graphicsDir.child("Particles/" + impactEffectName), GameAssets.getSkin().getAtlas());
	}

	abstract void release();

	abstract float getSpeed();

	abstract float getSize();

	abstract void playSound();

	public void launch(float x1, float y1, float z1, float x2, float y2, float z2, float sizeScale, float timeScale) {
		// Width is in map units, shrinking as zoom grows; height keeps the region's aspect, e.g.
		// size 5, scale 1, zoom 2 and a 16 by 8 region give 2.5 by 1.25.
		final float
			w = getSize() * sizeScale / GameApp.mapView.getCamera().getZoom(),
			h = (sprite.getRegionHeight() / (float)sprite.getRegionWidth()) * w,
			rotation = MathUtils.atan2(y2 - y1, x2 - x1),
			angleDeg = rotation * 180F / MathUtils.PI;

		// Half the width along the shot direction: the start moves forward by it and the end moves
		// back, so the sprite's centre starts and stops that far inside the two points.
		offset.set(w / 2F, 0F).rotateRad(rotation);

		x1 += offset.x;
		y1 += offset.y;
		x2 -= offset.x;
		y2 -= offset.y;
		z2 += Math.abs(offset.y) * h + Math.abs(offset.x) * w;

		startPoint.set(x1, y1, z1);
		MapView.wrapToMap(startPoint);
		endPoint.set(x2, y2, z2);
		MapView.wrapToMap(endPoint);

		final Vector2 mid = projector.setCenter(endPoint.x, endPoint.y).nearestPoint(startPoint.x, startPoint.y);

		rampPoint.set(mid.x, mid.y, z2);

		// Example: a distance of 100 at speed 50 with timeScale 1 and progress 0.5 gives 1 second;
		// progress 0 gives 0, so the first update goes straight to the impact phase.
		duration = projector.maxDistanceTo(startPoint.x, startPoint.y) / getSpeed() * timeScale * GameApp.engine.getProgress();
		elapsed = 0;
		// Starts at the muzzle, where playSound, called right after launch, places the sound.
		current.set(startPoint);

		endPoint.set(rampPoint.x, rampPoint.y, z2);

		sprite.setSize(w, h);
		sprite.setOriginCenter();
		sprite.setRotation(angleDeg);

		launchEffect.reset();
		launchEffect.scaleEffect(h);
		// Subtracting the offset puts the muzzle flash back at the unshifted start point.
		launchEffect.setPosition(startPoint.x - offset.x, startPoint.y - offset.y);

		// Fixing each emitter's angle to the shot direction makes the launch particles fire along
		// the line of flight.
		for (ParticleEmitter e : launchEffect.getEmitters()) {
			e.setAligned(true);
			ScaledNumericValue angle = e.getAngle();
			angle.setActive(true);
			angle.setHigh(angleDeg);
			angle.setLow(angleDeg);
		}

		flightEffect.reset();
		flightEffect.scaleEffect(h);

		impactEffect.reset();
		impactEffect.scaleEffect(h);
		impactEffect.setPosition(endPoint.x + offset.x, endPoint.y + offset.y);
	}

	@Override
	public boolean update(float timePassed) {
		elapsed += timePassed;
		if (elapsed >= duration) {
			// The effect only finishes once the impact particles complete; release runs first so
			// the instance returns to its pool.
			if (impactEffect.isComplete()) {
				release();
				return true;
			} else {
				current.set(endPoint);
				impactEffect.update(timePassed);
				// allowCompletion lets the trail's existing particles fade while flightEffect
				// keeps updating below.
				flightEffect.allowCompletion(); // stop generating new particles
			}
		} else {
			// The fraction is clamped to 0..1, and the result is wrapped back onto the map.
			current.set(startPoint).lerp(rampPoint, MathUtils.clamp(elapsed / duration, 0f, 1f));
			MapView.wrapToMap(current);
			launchEffect.update(timePassed);
			flightEffect.setPosition(current.x - offset.x, current.y - offset.y);
		}

		flightEffect.update(timePassed);

		return false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (elapsed >= duration) {
			flightEffect.draw(batch);
			impactEffect.draw(batch);
		} else {
			flightEffect.draw(batch);
			final float x = current.x - sprite.getWidth() / 2F;
			final float y = current.y - sprite.getHeight() / 2F;
			sprite.setPosition(x, y);
			sprite.draw(batch, parentAlpha);
			launchEffect.draw(batch);
		}
	}

	@Override
	public float getDepth() {
		// A larger z lowers depth, so raised points sort later in the manager's descending order
		// and draw on top.
		return current.y - current.z;
	}
}
