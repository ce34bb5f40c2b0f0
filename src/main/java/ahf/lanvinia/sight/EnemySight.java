package ahf.lanvinia.sight;

import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.core.UiUtil;

/**
 * Sight key of a unit in sight of {@link #getEnemy()}, indexed under the country of that observer.
 */
public final strictfp class EnemySight extends SightKey {
	
	/**
	 * The observer: getUnit is the seen unit, and the key is indexed under this unit's terrain.
	 */
	private final SteerableUnit enemy;
	
	/**
	 * Set when the unit was in sight during the current scan
	 */
	protected boolean seen;
	
	public EnemySight(SteerableUnit unit, SteerableUnit enemy) {
		super(unit);
		this.enemy = enemy;
	}
	
	public final SteerableUnit getEnemy() {
		return enemy;
	}
	
	@Override
	public final Country kind() {
		return enemy.getCountry();
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof EnemySight) {
			EnemySight copy = (EnemySight) o;
			return enemy.getUnitId() == copy.enemy.getUnitId() && getUnit().getUnitId() == copy.getUnit().getUnitId();
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Built from the same two ids that equals compares, so equal keys hash alike.
		return UiUtil.pairHash(enemy.getUnitId(), getUnit().getUnitId());
	}
}
