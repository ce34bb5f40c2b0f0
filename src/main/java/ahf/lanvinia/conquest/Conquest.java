/*
 * Drives one unit's attack on a target country as a flow that spreads over map cells. Constructing
 * it registers the conquest and links the unit's sight to it, and markFinished unwatches that same
 * pair. createCell types each cell by its owner and applyScale weights it. shouldExpand then
 * decides the cell's fate: on target ground it is fought over through the shared Occupation, on
 * own ground it is built up, and on any other ground it is passed through. The counters gathered
 * in shouldExpand feed successRate, lossRatio and gainRatio.
 */
package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.Army;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.sight.LinkSight;
import ahf.lanvinia.sight.SightIndex;
import ahf.lanvinia.tech.Attribute;
import ahf.gdx.core.UiUtil;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/** Tracks progress and consequences of a stack of conquering units. */
public strictfp class Conquest extends FlowSpreader {
  private final Country attacker;
  private final Country target;

  private Occupation          occupation;

  /**
   * Counts of target-owned and attacker-owned cells made by createCell; onStart does not reset
   * them.
   */
  private int    targetTiles, ownTiles;
  /**
   * Per-run counters reset by onStart: target tiles handled, own tiles still below full level, and
   * own tiles that reached it.
   */
  private int    targetLosses;
  private int    blocked;
  private int    gains;
  private int    attempts;
  private int    successes;
  public  double progress;
  /** GDP taken with the tiles this conquest won (WorldMap.transfer adds to it). */
  public  double gdpCaptured;


  public Conquest(final SteerableUnit unit, final Country target) {
    super(unit);

    this.attacker = unit.getCountry();
    this.target = target;

    GameApp.unitWorld.getConquests().addConquest(this);
    SightIndex.watch(new LinkSight(unit, this));
  }


  @Override
  protected void onStart() {
    super.onStart();
    targetLosses = 0;
    blocked = 0;
    gains = 0;
    successes = 0;
    attempts = 0;
  }


  @Override
  public final void pause() {
    // Progress is zeroed before the parent pauses, so a resumed conquest starts from zero.
    progress = 0;
    super.pause();
  }


  @Override
  public final void markFinished() {
    super.markFinished();
    SightIndex.unwatch(LinkSight.obtain(getUnit(), this));
  }


  @Override
  public final boolean advance() {
    // Once the two countries are no longer hostile the conquest ends, yet super.advance still runs
    // so the parent can report it done.
    if (!attacker.isHostile(target)) {
      markFinished();
    }
    return super.advance();
  }


  /** @return the country that is conquering */
  public final Country getAttacker() {
    return attacker;
  }


  /** @return the country that is being attacked */
  public final Country getTarget() {
    return target;
  }


  @Override
  public final void onCellChanged(final int newX, final int newY) {
    if (isDone()) return;
    // Moves of under three cells keep this conquest. From (10,10) to (12,12) the squared distance
    // is 8, so it stays; to (13,10) it is 9, and a new Conquest replaces it.
    if (newX == this.getOriginX() && newY == this.getOriginY() ||
        Vector2.dst2(getOriginX(), getOriginY(), newX, newY) < 9) {
      return;
    }
    // The replacement targets the country under the unit if the unit can stand on it, otherwise
    // the same target as before.
    final Country tile = getUnit().getCurrentCountry();
    getUnit().setAction(new Conquest(getUnit(),
                                     getUnit().canStandOn(tile) ? tile
                                                               : target));
  }


  /**
   * @return the successes since the last start over the attempts since the last start, or 1 if
   *         none were counted.
   */
  public final float successRate() {
    return attempts > 0 ? (float) successes / attempts : 1;
  }


  /**
   * Share of target tiles lost: 3 losses over 30 target tiles give 0.1. The result is 0 when no
   * target tile was made.
   */
  public final float lossRatio() {
    return targetTiles > 0 ? (float) targetLosses / targetTiles : 0;
  }


  public final float gainRatio() {
    return ownTiles > 0 ? (float) gains / ownTiles : 1;
  }


  public final void setOccupation(final Occupation occupation) {
    this.occupation = occupation;
  }


  public final Occupation getOccupation() {
    return occupation;
  }


  @Override
  protected float getRate() {
    return 0.05f;
  }


  @Override
  protected final FlowCell applyScale(final FlowCell c) {
    float amount = c.amount;
    float mil = c.scale();
    // Negative amounts, as FortAttack cells carry, are divided by the target's loyalty and
    // multiplied by the attacker's LOYALTY_DECAY; positive ones are multiplied by the attacker's
    // loyalty.
    mil = c.amount < 0 ? mil / Attribute.LOYALTY.valueFor(this.target)
                         * Attribute.LOYALTY_DECAY
                             .valueFor(this.attacker)
                       : mil * Attribute.LOYALTY.valueFor(this.attacker);
    // Each cell keeps between half and all of its amount: a scale of 0.8 with loyalty 2 gives 1.6
    // and is cut to 1, while 0.3 is raised to 0.5.
    mil = MathUtils.clamp(mil, 0.5f, 1f);
    c.amount = amount * mil;
    return c;
  }


  @Override
  protected final FlowCell createCell(final int x, final int y, final float amount) {
    // Target tiles become FortAttack, own tiles ConquestTile, and all others PlainAttack, with the
    // first two counted.
    final Country owner = GameApp.mapView.countryAtCell(x, y);
    if (owner.isSameAs(target)) {
      targetTiles++ ;
      return new FortAttack(x, y, amount);
    } else if (owner.isSameAs(attacker)) {
      ownTiles++ ;
      return new ConquestTile(x, y, amount);
    } else {
      return new PlainAttack(x, y, amount);
    }
  }


  @Override
  protected final boolean shouldExpand(final FlowCell c, int amount) {
    final int x = c.getX();
    final int y = c.getY();
    final byte tileOwner = GameApp.mapView.getMapData().getFlag(x, y);
    if (tileOwner == target.getIndex()) {
      // On target tiles the cell amount is kept negative, so amount is negated along with it.
      if (c.getAmount() > 0) {
        c.negate();
        amount = -amount;
      }
      // Resistance is 40 over the target's loyalty, capped by the attack size: loyalty 2 and
      // amount -35 give min(20, 35) = 20.
      final int resistance = (int) Math.min(40f / Attribute.LOYALTY.valueFor(target), -amount);
      if (target.isActive()) {
        // Tile level minus resistance, kept in 0..255; militia can only appear while this is below
        // 200.
        final int militia = MathUtils.clamp(GameApp.mapView.getMapData().getLevel(x, y) - resistance, 0, 255);
        if (militia < 200) {
          // popFactor is at least 1 for non-negative population and grows with it against the
          // reference; econFactor stays between 0 and 0.006 for non-negative economy values.
          double popFactor = 1. + GameApp.mapView.getMapData().populationAt(x, y)
                             / GameApp.rankings.referencePopulation();
          double econFactor = (1. -
              1. /
              (1. + GameApp.mapView.getMapData().economyAt(x, y) / GameApp.rankings.referenceEconomy()))
                              * 0.006f;
          // A non-finite factor, such as from a zero reference, is replaced by 1.
          if (FastMath.isNotFinite(popFactor)) {
            popFactor = 1;
          }
          if (FastMath.isNotFinite(econFactor)) {
            econFactor = 1;
          }
          // The chance grows with how much resistance fits below the 200 limit: resistance 20 with
          // militia 190 uses min(20, 10)/200 = 0.05.
          final float chance = (float) ((FastMath.fastSqrt(popFactor) * 3e-5f + econFactor)
                                        * Math.min(resistance, 200 - militia) / 200.
                                        * Attribute.MILITIA_SPAWN.valueFor(target));
          if (Rng.nextChance(GameSetting.MILITIA_SPAWN.scale(chance))) {
            // Fourth root of the combined factors times a scaled base of 4000; with popFactor 1,
            // econFactor 0 and random factor 1 the root is 0.3^0.25 ≈ 0.74.
            final int strength = (int) (FastMath.fastPow(popFactor * 0.3f *
                                                         (1. + econFactor * 200.) *
                                                         Rng.nextFloatRange(0.8f, 1.2f), 0.25)
                                        *
                                        GameSetting.MILITIA_STRENGTH.scale(4000f));
            if (strength > 0) {
              final UnitStack body;
              (body = new UnitStack(ArmyRole.MILITIA, target))
                  .add(ArmyRole.MILITIA.unitAt(Rng.nextIntUpTo(ArmyRole.MILITIA.size() - 1)),
                       strength);

              boolean placed = false;
              // The new militia body first joins a target militia near the tile. Failing that, it
              // joins any target militia anywhere. Only if neither exists does it spawn as a new
              // army that resists the attacker.
              for (SteerableUnit unit : GameApp.unitWorld.queryAt(x, y, 21)) {
                if (unit.getRole().isRole(ArmyRole.MILITIA) && unit.getCountry().isSameAs(target)) {
                  unit.getBody().addFrom(body);
                  placed = true;
                  break;
                }
              }
              if (!placed)
                for (SteerableUnit unit : (Iterable<SteerableUnit>) GameApp.unitWorld.getUnits()) {
                  if (unit.getRole().isRole(ArmyRole.MILITIA) && unit.getCountry().isSameAs(target)) {
                    unit.getBody().addFrom(body);
                    placed = true;
                    break;
                  }
                }
              if (!placed) {
                final SteerableUnit unit = GameApp.unitWorld.spawn(new Army(body), x, y);
                // When spawn returns null the body is not placed anywhere.
                if (unit != null) {
                  unit.setAction(new MilitiaResistance(unit, attacker));
                }
              }
            }
          }
        }
      }
      // The occupation must be set before any expansion. Every occupy counts as an attempt; only a
      // successful one counts as a success.
      attempts++ ;
      // The shared Occupation decides whether this tile falls, given the resistance computed
      // above.
      if (occupation.conquer(c, resistance, this)) {
        successes++ ;
      }
      targetLosses++ ;
    } else if (tileOwner == attacker.getIndex()) {
      if (c.getAmount() < 0) {
        c.negate();
        amount = -amount;
      }
      // Own tiles are filled by the positive amount; at level 255 the tile leaves the attacker's
      // marked set and counts as a gain, any lower level counts as blocked.
      final int profit = GameApp.mapView.getMapData().addToLevel(x, y, amount);
      if (profit == 255) {
        attacker.getConquestState().unmarkTile(x, y);
        ++gains;
        return false;
      } else {
        ++blocked;
      }
    } else {
      // Only tiles of third countries let the flow expand; target and own tiles stop it.
      return true;
    }
    return false;
  }


  @Override
  protected float computeWeight(final float amount) {
    // Weight is a scaled base plus a power of the amount: with exponent 0.275 an amount of 100
    // adds about 3.55.
    return GameSetting.CONQUEST_SPEED.scale(5f) +
           (float) FastMath.pow(amount, GameSetting.CONQUEST_STRENGTH_SCALING.scale(0.275f));
  }


  @Override
  public int hashCode() {
    // The hash follows both array indices, so it changes whenever either index changes.
    return UiUtil.pairHash(attacker.getArrayIndex(), target.getArrayIndex());
  }


  @Override
  public String toString() {
    return "Conquest(" + attacker + "->" + target + ")";
  }
}
