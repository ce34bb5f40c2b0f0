/*
 * Supplies the militia's projectile: a shot taken from its own static pool, flying at speed 70
 * with size 3 and the shotgun particle effects, which goes back to that pool through release.
 */
package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.app.SoundEffect;

import com.badlogic.gdx.utils.Pool;

/**
 * The militia's shot: small and fast, from its own pool.
 */
final strictfp class ShotgunShot extends ProjectileEffect {

	private static final Pool<ShotgunShot> pool = new Pool<ShotgunShot>() {
		@Override
		protected final ShotgunShot newObject() {
			return new ShotgunShot();
		}
	};

	static ShotgunShot obtain() {
		return pool.obtain();
	}

	/**
	 * Private, so shots are only created by the pool, when obtain finds it empty.
	 */
	private ShotgunShot() {
		super("shotgun", "shotgun-launch.p", "shotgun-trail.p", "shotgun-impact.p");
	}

	@Override
	final void release() {
		pool.free(this);
	}

	@Override
	final float getSpeed() {
		return 70F;
	}

	@Override
	final float getSize() {
		return 3F;
	}

	@Override
	final void playSound() {
		SoundEffect.shotgun.playAt(1F, current.x, current.y);
	}
}
