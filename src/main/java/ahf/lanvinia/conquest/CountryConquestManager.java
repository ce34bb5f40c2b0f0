/*
 * Keeps the set of country conquest states that have work and advances them each update. Conquests
 * and resistances are filed into the state of the country fought over. update then runs four
 * stages in order: all flow jobs of all states are scheduled and joined, states whose isFinished
 * reports true are dropped, every remaining state attacks, and the shared ConquestManager
 * resolves. The static updateConquest picks a unit's action from the ground it stands on.
 */
package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.collect.OrderedSet;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.concurrent.CompletableFuture;

/** Collects the conquest states of the countries and updates them together. */
public final strictfp class CountryConquestManager {
  private final OrderedSet<CountryConquestState> states  = new OrderedSet<>();
  private final ConquestManager            manager = new ConquestManager();
  private final Array<CompletableFuture<?>> jobs    = new Array<>();


  /** Should be called upon spawning conquest unit */
  public final void addConquest(final Conquest conquest) {
    if (conquest.isDone()) return;
    final CountryConquestState state = conquest.getTarget().getConquestState();
    state.addConquest(conquest);
    states.add(state);
    // The attacker's state is added too, since its pending list holds the conquest that its
    // isFinished must advance.
    states.add(conquest.getAttacker().getConquestState());
  }


  /** Should be called upon spawning resistance unit */
  public final void addResistance(final Resistance resistance) {
    if (resistance.isDone()) return;
    final CountryConquestState state = resistance.getOrigin().getConquestState();
    state.addResistance(resistance);
    states.add(state);
  }


  public final ConquestManager getManager() {
    return manager;
  }


  /** Same as {@link #addResistance(Resistance)} */
  public final void register(final Resistance resistance) {
    addResistance(resistance);
  }


  /** Same as {@link #getManager()} */
  public final ConquestManager conquests() {
    return manager;
  }


  /** Puts a unit back to conquering (or resisting) the ground it stands on, e.g. after a fight. */
  public final void goOnGround(final SteerableUnit unit) {
    updateConquest(unit);
  }


  public final void update() {
    for (CountryConquestState s : states) {
      s.collectJobs(jobs);
    }
    // Every job is joined before the removal loop, because isFinished advances and edits the same
    // pending actions the workers update.
    jobs.forEach(CompletableFuture::join);
    jobs.clear();

    for (Iterator<CountryConquestState> i = states.iterator(); i.hasNext(); ) {
      final CountryConquestState s = i.next();
      if (s.isFinished()) {
        i.remove();
      }
    }

    for (CountryConquestState s : states) {
      s.attackAll();
    }

    manager.resolveConquests();

    if (GameApp.mapView != null) {
      GameApp.mapView.markDirty();
    }
  }


  public static void updateConquest(final SteerableUnit unit) {
    // Militia keep their own actions and are never reassigned here.
    if (unit.getRole().isRole(ArmyRole.MILITIA)) {
      return;
    }
    final Country terr = unit.getCurrentCountry();
    final int x = (int) unit.getPositionVector().x;
    final int y = (int) unit.getPositionVector().y;
    // Inactive, moving or unplaced units, and units on United Nations ground, lose their action.
    if (!unit.isActive() || unit.isMoving() ||
        terr == null || terr.isUnitedNations()) {
      unit.setAction((FlowSpreader) null);
      return;
    }
    FlowSpreader act;
    // A unit with neighbours only pauses its action, which for a conquest resets its progress.
    if (unit.hasNeighbors()) {
      if (unit.hasAction()) {
        unit.getAction().pause();
      }
    } else if (unit.getCountry().isHostile(terr)) {
      if (!unit.hasAction()) {
        unit.setAction(new Conquest(unit, terr));
      } else if ((act = unit.getAction()) instanceof Conquest) {
        act.onCellChanged(x, y);
      } else {
        unit.setAction(new Conquest(unit, terr));
      }
    } else if (terr.isSameAs(unit.getCountry()) || unit.getCountry().isAllied(terr)) {
      if (!unit.hasAction()) {
        if (!terr.getConquestState().isIdle()) {
          unit.setAction(new Resistance(unit, terr));
        }
      } else {
        act = unit.getAction();
        // Once the home country is idle, a resistance ends, and so does a conquest that lost under
        // 10% of its target tiles.
        if (terr.getConquestState().isIdle() &&
            (act instanceof Resistance || //  found resistance in own land
             act instanceof Conquest && ((Conquest) act).lossRatio() < 0.1f)) { // conquest in own land
          act.markFinished();
        } else {
          act.onCellChanged(x, y);
        }
      }
    } else {
      // On ground that is neither hostile, own nor allied, the action is cleared.
      final FlowSpreader action = unit.getAction();
      if (action != null) {
        unit.setAction((FlowSpreader) null);
      }
    }
  }
}
