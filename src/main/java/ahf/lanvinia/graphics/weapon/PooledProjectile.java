package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.app.SoundEffect;

import com.badlogic.gdx.utils.Pool;

/**
 * The heavy shot of units whose body outweighs its strength: a large, slow rocket from its own
 * pool.
 */
final strictfp class PooledProjectile extends ProjectileEffect {

	private static final Pool<PooledProjectile> pool = new Pool<PooledProjectile>() {
		@Override
		protected final PooledProjectile newObject() {
			return new PooledProjectile();
		}
	};

	static PooledProjectile obtain() {
		return pool.obtain();
	}

	private PooledProjectile() {
		super("rocket", "rocket-launch.p", "rocket-trail.p", "rocket-impact.p");
	}

	@Override
	final void release() {
		pool.free(this);
	}

	@Override
	final float getSpeed() {
		return 30F;
	}

	@Override
	final float getSize() {
		return 8F;
	}

	@Override
	final void playSound() {
		SoundEffect.rocket.playAt(1F, current.x, current.y);
	}
}
