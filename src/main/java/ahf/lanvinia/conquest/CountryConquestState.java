/*
 * Holds one country's side of the conquest system. As a target it keeps one Occupation and one
 * 2048 by 1024 byte grid per attacking country. As an attacker it lists occupied countries in
 * targets and queues its conquests, with resistances, in pending. Marked tiles are kept as map
 * data values and get clearValue added in each isFinished call while nothing occupies the country.
 * Each update calls collectJobs, then isFinished, then attackAll, and isFinished also keeps
 * trackers of units seen in occupations.
 */
package ahf.lanvinia.conquest;


import app.lanvinia.GameApp;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.collect.AsyncObjectMap;
import ahf.gdx.collect.ByteGrid;
import ahf.gdx.collect.SynchronizedArray;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.badlogic.gdx.utils.ObjectSet;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

/**
 * State of the conquest and resistance mechanic of one country.
 */
public final strictfp class CountryConquestState {
  private static byte clearValue = 5;
  /** The country that owns the states */
  private final Country                             owner;
  private final TileConquests                        conquests;
  private final AsyncObjectMap<Country, Occupation>   occupations  = new AsyncObjectMap<>();
  private final AsyncObjectMap<Country, ByteGrid>    grids        = new AsyncObjectMap<>();
  /**
   * Countries this one occupies; entries are added and removed through each occupation's origin.
   */
  private final ObjectSet<Country>                   targets      = new ObjectSet<>();
  private final SynchronizedArray<FlowSpreader>      pending      = new SynchronizedArray<>(false, 0);
  private final IntSet tiles      = new IntSet();
  private final ObjectMap<SteerableUnit, ConquestTracker> trackers     = new ObjectMap<>();


  public CountryConquestState(final Country owner) {
    this.owner = owner;
    this.conquests = new TileConquests(owner);
  }


  public final void addResistance(final Resistance resistance) {
    pending.add(resistance);
  }


  public final void addConquest(final Conquest conquest) {
    final Country attacker = conquest.getAttacker();
    // The occupation is produced once per attacker; only on creation are idle non-militia own or
    // allied units seen by this country set to resist.
    final Occupation occupation = occupations.produce(attacker, () -> {
      Occupation o = new Occupation(attacker, owner, grids.produce(attacker, () -> new ByteGrid(2048, 1024)));
      GameApp.unitWorld.getConquests();
      // create resistance units
      for (SteerableUnit u : owner.getSight().getUnitSet()) {
        if (!u.getRole().isRole(ArmyRole.MILITIA) &&
            (u.getCountry().isSameAs(owner) ||
             u.getCountry().isAllied(owner)) &&
            !u.hasAction()) {
          u.setAction(new Resistance(u, owner));
        }
      }
      return o;
    });
    conquest.setOccupation(occupation);
    occupation.add(conquest);
    occupation.startPath();
    // The attacker records this country as a target and queues the conquest in its pending list,
    // where collectJobs skips it and isFinished advances it.
    occupation.getOrigin().getConquestState().targets.add(occupation.getTarget());
    attacker.getConquestState().pending.add(conquest);
  }


  public final void markTile(final int x, final int y) {
    // Tiles are stored by their first map data value rather than by coordinates.
    int hash = GameApp.mapView.getMapData().dataValueAt(x, y, 0);
    tiles.add(hash);
  }


  public final int unmarkTile(final int x, final int y) {
    int hash = GameApp.mapView.getMapData().dataValueAt(x, y, 0);
    tiles.remove(hash);
    return hash;
  }


  public final void releaseTile(final int x, final int y, final Country rebel) {
    // Moves the tile's mark from the rebel to this country and sets the rebel's grid cell to -1,
    // creating that grid if needed.
    rebel.getConquestState().unmarkTile(x, y);
    markTile(x, y);
    final ByteGrid by = grids.produce(rebel, () -> new ByteGrid(2048, 1024));
    by.set(x, y, (byte) -1);
  }


  public final void collectJobs(final Array<CompletableFuture<?>> jobs) {
    for (int i = pending.size - 1; i >= 0; --i) {
      final FlowSpreader act = pending.get(i);
      // Conquests are skipped here because each is scheduled below through its occupation.
      if (act instanceof Conquest) continue;
      jobs.add(GameApp.workerPool.runAll(act::update));
    }
    for (Occupation ocu : occupations.values()) {
      for (Conquest con : ocu) {
        jobs.add(GameApp.workerPool.runAll(con::update));
      }
    }
  }


  public final boolean isFinished() {
    for (int i = pending.size - 1; i >= 0; --i) {
      // Actions whose advance returns true are removed; walking backwards keeps indices valid
      // during removal.
      if (pending.get(i).advance()) {
        pending.removeIndex(i);
      }
    }

    for (Iterator<Entry<Country, Occupation>> i = occupations.iterator(); i.hasNext(); ) {
      final Entry<Country, Occupation> entry = i.next();
      final Occupation ocu = entry.value;
      // An empty occupation is dropped, its attacker stops targeting this country, and its path is
      // stopped.
      if (ocu.isEmpty()) {
        ocu.getOrigin().getConquestState().targets.remove(ocu.getTarget());
        i.remove();
        ocu.stopPath();
      } else {
        // track units from this occupation
        final int now = GameApp.engine.getTurn();
        // Each unit still conquering gets a tracker refreshed with its position and the current
        // turn.
        for (Conquest unit : ocu) {
          SteerableUnit key = unit.getUnit();
          ConquestTracker val = trackers.get(key);
          if (val == null) {
            val = new ConquestTracker(key, owner);
            trackers.put(key, val);
          }
          val.position.set(key.getPositionVector());
          val.lastTick = now;
        }
      }
    }

    for (Iterator<Entry<SteerableUnit, ConquestTracker>> i = trackers.iterator(); i.hasNext(); ) {
      ConquestTracker track = i.next().value;
      if (track.isStale()) {
        i.remove();
      }
    }

    if (!hasOccupations()) {
      final byte add = clearValue;
      // A marked tile leaves the set once adding clearValue returns 255.
      for (IntSet.IntSetIterator i = tiles.iterator(); i.hasNext; ) {
        final int tile = i.next();
        final int rebelLevel = GameApp.mapView.getMapData().addToDataValue(tile, add);
        if (rebelLevel == 255) {
          i.remove();
        }
      }
      if (isIdle() && !hasTargets()) {
        // Once idle and targeting no one, pending actions are drained; only resistances are marked
        // finished. Grids are discarded too.
        while (pending.size > 0) {
          final FlowSpreader fs = pending.pop();
          if (fs instanceof Resistance) {
            fs.markFinished();
          }
        }
        grids.clear();
      }
    }

    // Finished only when no tracker is left, no occupation or marked tile remains, and the country
    // targets no one.
    return (trackers.isEmpty() && isIdle())
           && !hasTargets();
  }


  public final void attackAll() {
    for (Occupation ocu : occupations.values()) {
      ocu.surrender();
    }
  }


  public final Iterable<Occupation> getOccupations() {
    return occupations.values();
  }


  public final Occupation getOccupation(final Country target) {
    return occupations.get(target);
  }


  public final int occupationCount() {
    return occupations.size;
  }


  public final SynchronizedArray<FlowSpreader> getPending() {
    return pending;
  }


  /** Same as {@link #occupationCount()}: the number of countries occupying this one. */
  public final int getCount() {
    return occupations.size;
  }


  /** The occupations of this country, by attacking country */
  public final ObjectMap<Country, Occupation> getMembers() {
    return occupations;
  }


  /** Same as {@link #hasOccupations()}: whether another country occupies tiles of this one. */
  public final boolean isInvaded() {
    return hasOccupations();
  }


  public final boolean hasOccupations() {
    return occupations.size > 0;
  }


  public final boolean hasTargets() {
    return !targets.isEmpty();
  }


  public final boolean hasOccupationFor(final Country country) {
    // True when the given country holds an occupation by this one, that is, this country occupies
    // it.
    return country.getConquestState().occupations.get(owner) != null;
  }


  private boolean hasTiles() {
    return tiles.size > 0;
  }


  public final boolean isIdle() {
    return !hasOccupations() && !hasTiles();
  }


  public final TileConquests getConquests() {
    return conquests;
  }


  public final ObjectMap<SteerableUnit, ConquestTracker> getTrackers() {
    return trackers;
  }
}
