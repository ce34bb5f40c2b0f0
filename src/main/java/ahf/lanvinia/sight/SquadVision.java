package ahf.lanvinia.sight;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.map.ProbePoints;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.core.DelayedAction;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.ai.fsm.DefaultStateMachine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;

import java.util.Iterator;

/**
 * Tracks which units a unit sees and is seen by, and registers the matching sight keys
 * with the indexes of the countries involved and their allies.
 */
public final class SquadVision {

	/**
	 * Unit this vision belongs to
	 */
	final SteerableUnit unit;
	
	/**
	 * Keys of the units this unit sees, by seen unit
	 */
	final ObjectMap<SteerableUnit, EnemySight> enemies = new ObjectMap<SteerableUnit, EnemySight>();
	
	/**
	 * Keys of this unit held by the units that see it, by observer
	 */
	final ObjectMap<SteerableUnit, EnemySight> seenBy = new ObjectMap<SteerableUnit, EnemySight>();

	/**
	 * Starts in INIT, which refreshState treats as not yet entered.
	 */
	final DefaultStateMachine<SquadVision, VisionState> machine = new DefaultStateMachine<SquadVision, VisionState>(this, VisionState.INIT);
	
	/**
	 * Position used for sight and country lookups, copied from the unit on creation
	 */
	final Vector2 position;
	
	/**
	 * Probe reused for distance checks
	 */
	private final ProbePoints probe = new ProbePoints();
	
	/**
	 * Set by {@link #blind()}, cleared on each {@link #update()}
	 */
	private boolean blinded;

	/**
	 * Country found at {@link #position}
	 */
	ahf.lanvinia.country.Country tile;

	public SquadVision(SteerableUnit unit) {
		this.unit = unit;
		// A copy, so later changes to the unit's vector do not move it.
		this.position = new Vector2(unit.getPositionVector());
	}
	
	/**
	 * Advance the state machine and clear the blind flag
	 */
	public final strictfp void update() {
		machine.update();
		// Cleared after the state update, so blind() called within that update is gone on return.
		blinded = false;
	}

	public final strictfp void blind() {
		this.blinded = true;
	}

	public final strictfp boolean isBlinded() {
		return blinded;
	}

	public final strictfp Vector2 getPosition() {
		return position;
	}
	
	static strictfp float sightDistance() {
		return GameSetting.SQUAD_SIGHT_DISTANCE.scale(32);
	}

	/**
	 * Whether both units are active and the target is within sight distance
	 */
	public final strictfp boolean canSee(SteerableUnit target) {
		if (!target.isActive() || !unit.isActive()) {
			return false;
		}
		final float dist = probe.setCenter(unit.getPositionVector()).minDistanceTo(target.getPositionVector());
		// Strictly less, so a target exactly at the limit is not seen; a sight distance of 64
		// gives a bound of 4096.
		return dist < FastMath.square(sightDistance());  
	}
	
	/**
	 * Move the state machine to {@link VisionState#BLIND}, or to {@link VisionState#BLINDED} when still initial.
	 * Nothing happens when already {@link VisionState#BLINDED}.
	 */
	public final synchronized strictfp void refreshState() {
		// BLINDED is kept as it is; INIT goes there directly and any other state goes to BLIND.
		if (machine.isInState(VisionState.BLINDED)) {
			return;
		}
		if (machine.isInState(VisionState.INIT)) {
			machine.changeState(VisionState.BLINDED);
			return;
		}
		machine.changeState(VisionState.BLIND);
	}
	
	private strictfp void markSeen(SteerableUnit target) {
		if (!canSee(target)) {
			return;
		}
		EnemySight key = enemies.get(target);
		if (key == null) {
			// The target is the key's unit and this unit the observer; the same instance goes into
			// both maps, so either side can unregister it.
			key = new EnemySight(target, unit);
			enemies.put(target, key);
			register(key);
			target.getPerception().seenBy.put(unit, key);
		}
		// Set on every call, for existing keys as well, so scan keeps them.
		key.seen = true;
	}

	/**
	 * Add the key to the index of its country and of that country's allies
	 */
	private static strictfp void register(SightKey key) {
		// unregister recomputes kind() and the allies, so if either changed since register, the
		// earlier indexes keep the key.
		final Country country = key.kind();
		country.getSight().add(key);
		for (Country other : country.getAllies()) {
			other.getSight().add(key);
		}
	}
	
	private static strictfp void unregister(SightKey key) {
		final Country country = key.kind();
		country.getSight().remove(key);
		for (Country other : country.getAllies()) {
			other.getSight().remove(key);
		}
	}
	
	private strictfp void clearEnemies() {
		for (Iterator<Entry<SteerableUnit, EnemySight>> it = enemies.iterator(); it.hasNext();) {
			Entry<SteerableUnit, EnemySight> entry = it.next();
			final EnemySight sight = entry.value;
			// Removed from the map before unregistering, through the iterator, so the loop stays
			// valid.
			it.remove();
			unregister(sight);
		}
	}

	/**
	 * Register the unit's own key and, unless neutral or its own, the key of the country it stands in
	 */
	strictfp void enter() {
		register(new SelfSight(unit));
		tile = GameApp.mapView.countryAtVector(position);
		// Skipped on the unit's own terrain, which SelfSight already covers, and on unitedNations.
		if (!tile.isSameAs(unit.getCountry()) && !tile.isSameAs(Country.unitedNations)) {
			register(new TileSight(unit, tile));
		}
	}

	/**
	 * Move the country key and the unit's country membership when the country at the position changed
	 */
	strictfp void updateTile() {
		Country current = GameApp.mapView.countryAtVector(position);
		if (!current.isSameAs(tile)) {
			if (!tile.isSameAs(Country.unitedNations)) {
				// The pooled key serves only for the lookup; it equals the stored key by country
				// index and unit id.
				unregister(TileSight.obtain(unit, tile));
			}
			if (!current.isSameAs(unit.getCountry()) && !current.isSameAs(Country.unitedNations)) {
				register(new TileSight(unit, current));
			}
			// Must run before tile is reassigned, so the unit leaves the old country.
			SightIndex.moveUnit(unit, tile, current);
			tile = current;
		}
	}

	/**
	 * Mark the units in range as seen both ways, then drop the keys of units no longer in sight
	 */
	strictfp void scan() {
		// Each pair is marked both ways; each side still checks its own canSee.
		for (SteerableUnit other : GameApp.unitWorld.queryNear(unit, sightDistance())) {
			markSeen(other);
			other.getPerception().markSeen(unit);
			GameApp.unitWorld.getEngagementManager().add(unit, other);
		}
		for (Iterator<Entry<SteerableUnit, EnemySight>> it = enemies.iterator(); it.hasNext();) {
			final EnemySight sight = it.next().value;
			// Seen in this scan: reset for the next one and kept.
			if (sight.seen) {
				sight.seen = false;
				continue;
			}
			// Not seen this scan, so the key is dropped from the indexes and from the target's
			// seenBy.
			it.remove();
			unregister(sight);
			sight.getUnit().getPerception().seenBy.remove(unit);
		}
		for (Iterator<Entry<SteerableUnit, EnemySight>> it = seenBy.iterator(); it.hasNext();) {
			final EnemySight sight = it.next().value;
			SquadVision observer = sight.getEnemy().getPerception();
			SteerableUnit seen = sight.getUnit();
			// Rechecked with the observer's own canSee, because the observer's scan may not have
			// run yet this frame.
			if (!observer.canSee(seen)) {
				it.remove();
				unregister(sight);
				observer.enemies.remove(seen);
			}
		}
	}

	/**
	 * Unregister all keys of this unit; the keys of the units it sees are dropped a few frames later
	 */
	strictfp void exit() {
		// Pooled keys are enough here, because the lookups match stored keys by id.
		unregister(SelfSight.obtain(unit));
		if (tile != null && !tile.isSameAs(Country.unitedNations)) {
			unregister(TileSight.obtain(unit, tile));
		}
		for (Iterator<Entry<SteerableUnit, EnemySight>> it = seenBy.iterator(); it.hasNext();) {
			final EnemySight sight = it.next().value;
			SquadVision observer = sight.getEnemy().getPerception();
			unregister(sight);
			observer.enemies.remove(sight.getUnit());
			it.remove();
		}
		// Drops the global watchers without cancelling movement.
		SightIndex.removeGlobal(unit);
		SightIndex.moveUnit(unit, tile, Country.unitedNations);
		// Until this runs, the keys of the units this one sees stay registered.
		GameApp.unitWorld.addAction(DelayedAction.after(3, () -> clearEnemies()));
	}
}
