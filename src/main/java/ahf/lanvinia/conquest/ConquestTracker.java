/*
 * Remembers where and on which turn a conquering unit was last seen; trackers compare and hash by
 * their unit alone.
 */
package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;

import com.badlogic.gdx.math.Vector2;

public final strictfp class ConquestTracker {
  public final SteerableUnit unit;
  public final Vector2 position = new Vector2();
  private      Country owner;
  protected    int lastTick;


  public ConquestTracker(SteerableUnit unit, Country owner) {
    this.unit = unit;
    this.owner = owner;
  }

  public final boolean isStale() {
    // Stale once the unit is inactive, cannot stand on the owner's land, or unseen for over 15
    // turns: lastTick 100 is stale at turn 116.
    return !unit.isActive() || !unit.canStandOn(owner) ||
              lastTick + 15 < GameApp.engine.getTurn();
  }


  @Override
  public final String toString() {
    return unit.toString();
  }


  @Override
  public final int hashCode() {
    return unit.hashCode();
  }


  @Override
  public final boolean equals(final Object o) {
    if (o instanceof ConquestTracker) {
      return unit.isSameId(((ConquestTracker) o).unit);
    }
    return false;
  }
}
