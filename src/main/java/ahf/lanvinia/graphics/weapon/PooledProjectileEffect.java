/*
 * Projectile effect recycled through one shared static pool: obtain takes an instance, release
 * returns it once the impact finishes, and every instance reports the same speed of 50.
 */
package ahf.lanvinia.graphics.weapon;

import com.badlogic.gdx.utils.Pool;

public abstract class PooledProjectileEffect extends ProjectileEffect {

	private static float speed = 50F;

	static float size = 5F;

	static float[] sizeFactors = new float[]{0.5F, 0.75F, 1F, 0.8F, 1.25F};

	public static strictfp PooledProjectileEffect obtain() {
		return pool.obtain();
	}

	/**
	 * Static fields initialize in textual order, so the pool exists before any obtain call can
	 * run.
	 */
	private static Pool<PooledProjectileEffect> pool = new BulletFactory();

	PooledProjectileEffect(String spriteName, String launchEffectName, String trailEffectName, String impactEffectName) {
		super(spriteName, launchEffectName, trailEffectName, impactEffectName);
	}

	@Override
	final strictfp void release() {
		pool.free(this);
	}

	@Override
	final strictfp float getSpeed() {
		return speed;
	}
}
