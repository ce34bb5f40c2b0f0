package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.app.SoundEffect;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of the plain bullets that PooledProjectileEffect.obtain hands out.
 */
final strictfp class BulletFactory extends Pool<PooledProjectileEffect> {

	@Override
	protected final PooledProjectileEffect newObject() {
		return new PooledProjectileEffect("bullet", "bullet-launch.p", "bullet-trail.p", "bullet-impact.p") {
			/**
			 * One of the size factors, picked per launch: 0.75 gives a bullet 3.75 wide at zoom 1.
			 */
			@Override
			final float getSize() {
				return size * sizeFactors[MathUtils.random(sizeFactors.length - 1)];
			}

			@Override
			final void playSound() {
				SoundEffect.bullet.playAt(1F, current.x, current.y);
			}
		};
	}
}
