package ahf.lanvinia.sight;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.collect.OrderedSet;
import ahf.gdx.collect.PredicateFilter;
import ahf.gdx.collect.ThreadConcatIterable;

import com.badlogic.gdx.utils.Array;
import ahf.gdx.collect.AsyncObjectSet;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * Index of the sight keys of one country, by unit and by the country they are indexed under.
 * Also holds the global set of watched units.
 */
public final strictfp class SightIndex {
	
	/**
	 * Watched units, shared by all countries, with the keys watching them
	 */
	static ObjectMap<SteerableUnit, ObjectSet<SightKey>> watchers = new ObjectMap<SteerableUnit, ObjectSet<SightKey>>();
	
	/**
	 * Only the index of a player country updates or cancels movement of units when they gain or
	 * lose their keys.
	 */
	private final Country country;

	/**
	 * Sight keys by unit
	 */
	private final ObjectMap<SteerableUnit, ObjectSet<SightKey>> byUnit = new ObjectMap<SteerableUnit, ObjectSet<SightKey>>();
	
	/**
	 * Sight keys by the country they are indexed under
	 */
	private final ObjectMap<Country, ObjectSet<SightKey>> byTile = new ObjectMap<Country, ObjectSet<SightKey>>();
	
	/**
	 * Units currently located in this country
	 */
	private final OrderedSet<SteerableUnit> unitSet = new OrderedSet<SteerableUnit>();
	
	/**
	 * Filter reused to compute {@link #keys}
	 */
	private final PredicateFilter<SteerableUnit> filter = new PredicateFilter<SteerableUnit>();
	
	/**
	 * Watched units, followed by the units of this index that are not watched
	 */
	private final Iterable<SteerableUnit> keys = new ThreadConcatIterable<SteerableUnit>(() -> { return watchers.keys().iterator(); }, () -> { 
		// Watched units are skipped here because the first part already yields them, so each unit
		// comes once; null keys are skipped too.
		return filter.filter(byUnit.keys(), unit -> { return unit != null && !watchers.containsKey(unit); }).iterator();
	});
	
	/**
	 * Sets are copied here before looping, because add and remove change the byTile sets that
	 * would otherwise be iterated.
	 */
	private final Array<SightKey> scratch = new Array<SightKey>();

	/**
	 * @param country country this index belongs to
	 */
	public SightIndex(Country country) {
		this.country = country;
	}
	
	/**
	 * Register a sight key
	 */
	public final void add(SightKey key) {
		SteerableUnit unit = key.getUnit();
		ObjectSet<SightKey> set = byUnit.get(unit);
		// First key for this unit in this index.
		if (set == null) {
			set = new ObjectSet<>(4);
			byUnit.put(unit, set);
			if (country.isPlayer()) {
				unit.update();
			}
		}
		set.add(key);
		
		Country target = key.kind();
		set = byTile.get(target);
		if (set == null) {
			set = new AsyncObjectSet<SightKey>();
			byTile.put(target, set);
		}
		set.add(key);
	}
	
	/**
	 * Unregister a sight key
	 */
	public final void remove(SightKey key) {
		SteerableUnit unit = key.getUnit();
		ObjectSet<SightKey> set = byUnit.get(unit);
		if (set == null) {
			return;
		}
		set.remove(key);
		// Last key of the unit is gone; movement is cancelled only when no global watcher still
		// holds the unit.
		if (set.size == 0) {
			byUnit.remove(unit);
			if (country.isPlayer() && !watchers.containsKey(unit)) {
				unit.cancelMovement();
			}
		}
		
		Country target = key.kind();
		set = byTile.get(target);
		if (set != null) {
			set.remove(key);
			if (set.size == 0) { 
				byTile.remove(target);
			}
		}
	}
	
	/**
	 * Register a global watcher key
	 */
	public static void watch(SightKey key) {
		SteerableUnit unit = key.getUnit();
		ObjectSet<SightKey> set = watchers.get(unit);
		if (set == null) {
			set = new ObjectSet<SightKey>(4);
			watchers.put(unit, set);
			unit.update();
		}
		set.add(key);
	}
	
	/**
	 * Drops every watcher key of the unit at once and, unlike unwatch, never cancels movement.
	 */
	public static void removeGlobal(SteerableUnit unit) {
		watchers.remove(unit);
	}
	
	/**
	 * Unregister a global watcher key
	 */
	public static void unwatch(SightKey key) {
		SteerableUnit unit = key.getUnit();
		ObjectSet<SightKey> set = watchers.get(unit);
		if (set == null) {
			return;
		}
		set.remove(key);
		// Mirror of remove: movement is cancelled only when the player's index holds no key for
		// the unit either.
		if (set.size == 0) {
			watchers.remove(unit);
			Country player = Country.player;
			if (!player.getSight().byUnit.containsKey(unit)) {
				unit.cancelMovement();
			}
		}
	}

	/**
	 * All watched units and the units of this index
	 */
	public final Iterable<SteerableUnit> keys() {
		// Returns the same live view each time; watchers is read at iteration time, so the map
		// swapped in by reset is seen.
		return keys;
	}

	public final boolean contains(SteerableUnit unit) {
		// A watched unit counts as contained in every country's index.
		return watchers.containsKey(unit) || byUnit.containsKey(unit);
	}

	/**
	 * Units currently located in this country
	 */
	public final OrderedSet<SteerableUnit> getUnitSet() {
		return unitSet;
	}

	/**
	 * Same as {@link #getUnitSet()}
	 */
	public final OrderedSet<SteerableUnit> getUnits() {
		return unitSet;
	}
	
	/**
	 * When {@code from} is 75, drops the keys held under {@code tile};
	 * otherwise when {@code to} is 75, adds the keys that the tile's own index holds under it.
	 * Both run deferred on the game data executor.
	 */
	public final void onTileChange(Country tile, int from, int to) {
		// The from test comes first, so a change from 75 to 75 only removes.
		if (from == 75) {
			GameApp.unitWorld.execute(() -> {
				ObjectSet<SightKey> set = byTile.get(tile);
				if (set == null) {
					return;
				}
				scratch.size = 0;
				for (SightKey key : set) scratch.add(key);
				for (SightKey sight : scratch) {
					remove(sight);
				}
			});
		} else if (to == 75) {
			GameApp.unitWorld.execute(() -> {
				// Reads the keys that the tile's own index holds under the tile itself.
				ObjectSet<SightKey> tileKeys = tile.getSight().byTile.get(tile);
				if (tileKeys == null) {
					return;
				}
				scratch.size = 0;
				for (SightKey key : tileKeys) scratch.add(key);
				for (SightKey sight : scratch) {
					add(sight);
				}
			});
		}
	}

	public static void moveUnit(SteerableUnit unit, Country from, Country to) {
		// Removal comes before insertion, so when from and to are the same country the unit stays
		// in the set.
		from.getSight().unitSet.remove(unit);
		to.getSight().unitSet.add(unit);
	}
}
