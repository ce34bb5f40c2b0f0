package ahf.lanvinia.sight;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Key of a unit in a {@link SightIndex}, indexed under the country given by {@link #kind()}.
 */
public abstract class SightKey {
	
	private SteerableUnit unit;

	public SightKey(SteerableUnit unit) {
		this.unit = unit;
	}
	
	/**
	 * Unit this key refers to
	 */
	public final SteerableUnit getUnit() {
		return unit;
	}
	
	/**
	 * Used by the pooled obtain instances to point one shared key at another unit.
	 */
	protected final void setUnit(SteerableUnit unit) {
		this.unit = unit;
	}

	/**
	 * Country this key is indexed under
	 */
	abstract public Country kind();
	
	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + kind().getName() + ")";
	}

	/**
	 * Replaces the watcher map with an empty one. Obtaining with null clears the units held by the
	 * pooled keys, so they keep no unit alive.
	 */
	public static void reset() {
		// drop all global watchers and the units held by the cached keys
		SightIndex.watchers = new ObjectMap<SteerableUnit, ObjectSet<SightKey>>();
		UnitSight.obtain(null, null);
		LinkSight.obtain(null, null);
		TileSight.obtain(null, null);
		SelfSight.obtain(null);
	}
}
