/*
 * Pool that creates AoeParticleEffect instances loading the particle file named after the area's
 * research area; each instance frees itself back into this pool.
 */
package ahf.lanvinia.graphics.weapon;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.core.DisposablePool;
import ahf.lanvinia.map.AreaOfEffect;

import java.util.Locale;

final class AoeEffectPool extends DisposablePool {

	private AreaOfEffect area;

	AoeEffectPool(int newObjects, AreaOfEffect area) {
		super(1);
		this.area = area;
	}

	@Override
	protected final Object newObject() {
		// Locale.ROOT keeps the lowercased file name independent of the default locale.
		final String name = area.getResearchArea().name().toLowerCase(Locale.ROOT);

		return new AoeParticleEffect(GameAssets.graphicsDir.child("Particles/aoe-" + name + ".p"), this);
	}
}
