package ahf.lanvinia.conquest;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.diplomacy.EffectFilter;
import ahf.lanvinia.diplomacy.Sign;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.map.MapView;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitCollection;
import ahf.lanvinia.sight.SightIndex;
import ahf.lanvinia.sight.UnitSight;
import ahf.lanvinia.tech.Attribute;
import ahf.gdx.core.UiUtil;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.Rng;

/**
 * Class responsible for combat between two sides of units.
 */
public final strictfp class Engagement {

   /**
    * The two sides. The constructor registers each unit in the other's neighbor map with this
    * engagement as the value, and EngagementManager.add and invalidateBetween look that link up.
    */
   private final SteerableUnit first;
   private final SteerableUnit second;
   private       float         strength; // between 0 and 1
   private final EffectFilter  effects = new EffectFilter();
   private boolean finished;

   /**
    * Sets up a neighbor link in both directions and one sight watch per side. end and endOneSide
    * undo all four, so any new registration here needs a matching removal there.
    */
   public Engagement(final SteerableUnit a, final SteerableUnit b) {
      first = a;
      second = b;
      final UnitCollection army1 = a.getBody();
      final UnitCollection army2 = b.getBody();
      strength = speedFactor(army1, army2);
      finished = false;
      a.getNeighbors().put(b, this);
      b.getNeighbors().put(a, this);
      SightIndex.watch(new UnitSight(a, this));
      SightIndex.watch(new UnitSight(b, this));
   }


   /**
    * Ends the engagement for both units.
    */
   public final void end() {
      // Marks the engagement finished, so EngagementManager.update drops it after the current
      // resolve. Only units that are still active get their action cancelled and are sent back to
      // the ground.
      first.getNeighbors().remove(second);
      second.getNeighbors().remove(first);
      finished = true;
      if (first.isActive() && first.hasAction()) {
         first.getAction().cancel();
      }
      if (second.isActive() && second.hasAction()) {
         second.getAction().cancel();
      }
      // UnitSight.obtain takes the same unit and engagement pairs that the constructor watched.
      SightIndex.unwatch(UnitSight.obtain(first, this));
      SightIndex.unwatch(UnitSight.obtain(second, this));
      if (first.isActive()) {
         GameApp.unitWorld.getManager().goOnGround(first);
      }
      if (second.isActive()) {
         GameApp.unitWorld.getManager().goOnGround(second);
      }
   }


   /**
    * Ends the engagement and deactivates the second unit.
    *
    * @param a1 The side that stays active.
    * @param a2 The side that is deactivated.
    */
   private void endOneSide(final SteerableUnit a1, final SteerableUnit a2) {
      // Unlike end, the losing side is deactivated instead of grounded, and its action is not
      // cancelled. Both sight watches are removed whatever the argument order.
      finished = true;
      a1.getNeighbors().remove(a2);
      a2.getNeighbors().remove(a1);
      a2.deactivate();

      if (a1.isActive() && a1.hasAction()) {
         a1.getAction().cancel();
      }
      SightIndex.unwatch(UnitSight.obtain(first, this));
      SightIndex.unwatch(UnitSight.obtain(second, this));
      if (a1.isActive()) {
         GameApp.unitWorld.getManager().goOnGround(a1);
      }
   }


   /**
    * The core method for resolving engagements. This method incorporates
    * balance factors.
    */
   public final void resolve() {
      // These checks run every round: the pair must still be in range, both units active, and the
      // first unit able to stand on the second's terrain. Otherwise the engagement ends and this
      // round applies nothing.
      if (!canFight(second, first) || !first.isActive() || !second.isActive() || !first.canStandOn(second.getCountry())) {
         end();
         return;
      }

      final Engagement self = this;

      // The strength at the start of the round. Attacks, losses and attrition all use this value;
      // the updated strength only takes effect next round.
      final float s = strength;
      /*
       * Importance of technology
       */
      final UnitCollection a1 = self.first.getBody();
      final UnitCollection a2 = self.second.getBody();
      float attack1 = computeAttack(a1, a2, s, true);
      float attack2 = computeAttack(a2, a1, s, true);

      final SteerableUnit u1 = self.first;
      final SteerableUnit u2 = self.second;
      /*
       * Home advantage:
       * A side outside United Nations territory receives an advantage if:
       * 1) It is fighting inside its own country,
       * 2) It is fighting inside an allied country,
       * 3) The opponent's control map assigns its position to it.
       */
      final Country h1 = u1.getCurrentCountry();
      final Country h2 = u2.getCurrentCountry();
      final Country c1 = u1.getCountry();
      final Country c2 = u2.getCountry();
      int home1 = 0;
      int home2 = 0;
      if (!h1.isUnitedNations() &&
           (h1.isSameAs(c1) || c1.isAllied(h1) || c2.getControl().ownership.get(MapView.pack(u1.getPositionVector())) == c1.getIndex())) {
         home1 = 1;
      }
      if (!h2.isUnitedNations() &&
            (h2.isSameAs(c2) || c2.isAllied(h2) || c1.getControl().ownership.get(MapView.pack(u2.getPositionVector())) == c2.getIndex())) {
         home2 = 1;
      }

      int homeCase = home1 == home2 ?        0 // both or neither are fighting at home
                   : home1 != 0 ?             1 // home versus no home advantage
                   :                          2; // no home versus home advantage

      if (homeCase == 1) {
         attack1 = applyHomeAdvantage(attack1, self.first.getCountry());
      } else if (homeCase == 2) {
         attack2 = applyHomeAdvantage(attack2, self.second.getCountry());
      }

      // fractionOf returns 1 when own <= other, so the weaker or equal side loses the full
      // fraction s. Example: attack1 = 2 and attack2 = 1 give losses2 = s and losses1 = s *
      // sineOut(0.5) ≈ 0.707 * s. If both attacks are 0, both sides lose s.
      final float losses1 = s * fractionOf(attack1, attack2);
      final float losses2 = s * fractionOf(attack2, attack1);
      a1.attrition(losses1);
      a2.attrition(losses2);
      /*
       * Update the strength of the engagement
       */
      final float efficiencies = Math.min(1, attack1 + attack2);
      // Strength grows each round. With s = 0.2 and efficiencies = 0.5, the next value is 0.2 /
      // 0.9 ≈ 0.222. Capping efficiencies at 1 keeps the denominator at 1 - s or above.
      self.strength = MathUtils.clamp(self.strength / (1 - self.strength * efficiencies), 0f, 1f);
      self.effects.clear();
      final Country c3 = self.first.getCountry();
      final Country c4 = self.second.getCountry();
      final Country h3 = self.first.getCurrentCountry();
      final Country h4 = self.second.getCurrentCountry();
      final boolean firstInEnemyTerritory = c3.isHostile(h3);
      final boolean secondInEnemyTerritory = c4.isHostile(h4);
      // Truncated to whole units: 150 units with losses of 0.01 give 1.
      final int numLosses1 = (int) (a1.size() * losses1);
      final int numLosses2 = (int) (a2.size() * losses2);
      // fractionOfDouble never leaves less than half: a total of 1000 with 600 losses gives 500,
      // and with 200 losses gives 800.
      c3.getEconomy().applyToPopulation(numLosses1, Engagement::fractionOfDouble);

      c4.getEconomy().applyToPopulation(numLosses2, Engagement::fractionOfDouble);

      applyAoeDamage(self.first, self.second);
      applyAoeDamage(self.second, self.first);

      if (firstInEnemyTerritory) {
         /*
          * First unit is in enemy territory.
          */
         self.effects.add(Sign.NEGATIVE1);
         if (c4.isAllied(h3)) {
            self.effects.add(Sign.POSITIVE2);
         }
      }
      if (secondInEnemyTerritory) {
         /*
          * Second unit is in enemy territory.
          */
         self.effects.add(Sign.NEGATIVE2);
         if (c3.isAllied(h4)) {
            self.effects.add(Sign.POSITIVE1);
         }
      }
      final int totalLosses = numLosses1 + numLosses2;

      // the propensity of the empires to hate one another...

      float severity = (totalLosses) / 10_000F;
      // If militia are involved, penalty is larger.
      if (ArmyRole.MILITIA.equals(self.second.getRole()) || ArmyRole.MILITIA.equals(self.first.getRole())) {
         severity *= 3;
      }

      GameApp.relations.addRelationWithSpread(self.first.getCountry(), self.second.getCountry(),
                                      -1F * severity, self.effects, true, false);
      // At most one side is deactivated per round. If neither unit is on the ground, the check on
      // the first unit wins.
      if (!first.isOnGround()) {
         endOneSide(second, first);
      } else if (!second.isOnGround()) {
         endOneSide(first, second);
      }
   }


   public final SteerableUnit getFirst() {
      return first;
   }


   public final SteerableUnit getSecond() {
      return second;
   }


   /**
    * @return {@code true} when the engagement has finished.
    */
   public final boolean isFinished() {
      return finished;
   }


   /**
    * Hash code derived from the first unit's id.
    */
   @Override
   public final int hashCode() {
      return UiUtil.pairHash(first.getUnitId(), first.getUnitId());
   }


   /**
    * @return {@code true} when the two units can start an engagement.
    */
   public static boolean canFight(final SteerableUnit u1, final SteerableUnit u2) {
      // Squared distances are used, so there are no square roots. A factor of 0.75 lets linked
      // units engage out to about 1.15 times the combat distance. A factor of 4 limits units on
      // different tiles to half of it.
      float distance2 = u1.getPositionVector().dst2(u2.getPositionVector());
      /*
       * Linked units can engage from a larger distance, units on different
       * tiles only from a smaller one.
       */
      if (hasLink(u1, u2)) {
         distance2 *= 0.75f;
      } else if (!u1.getCurrentCountry().isSameAs(u2.getCurrentCountry())) {
         // Across different tiles, a unit near its target never starts or keeps a fight.
         if (u1.isNearTarget() || u2.isNearTarget()) {
            return false;
         }
         distance2 *= 4f;
      }

      return distance2 < FastMath.square(SteerableUnit.getCombatDistance()) && distance2 < FastMath.square(SteerableUnit.getCombatDistance());
   }


   private static boolean hasLink(final SteerableUnit u1, final SteerableUnit u2) {
      return u1.getCountry().getConquestState().getTrackers().containsKey(u2)
            || u2.getCountry().getConquestState().getTrackers().containsKey(u1);
   }


   private static void applyAoeDamage(final SteerableUnit unit, final SteerableUnit enemy) {
      /*
       * Only militia skirmishes are worthy of area of effect damage.
       */
      if (!unit.getRole().isRole(ArmyRole.MILITIA)) {
         return;
      }
      // the chance of area damage grows with the enemy's armour penetration
      final float privateers = enemy.getBody().totalArpen();
      final float pirates = (float) (0.003f * FastMath.fastPow(privateers, 0.2f));
      if (Rng.nextChance(pirates)) {
         // radius around the unit grows with the chance
         final int o = (int) (3 * (pirates + 1));
         // relative damage is at most 80%
         final float multiplier = MathUtils.clamp(GameSetting.BATTLE_AOE_DAMAGE.scale(0.2f) * (pirates + 1), 0, 0.8f);
         // Since the multiplier is at most 0.8, the two factors stay at or above 0.2 and 0.52.
         final float[] damage = { 1 - multiplier, 1 - multiplier * 0.6f };
         AreaOfEffect.applyAt((int) unit.getPositionVector().x, (int) unit.getPositionVector().y, o, damage);
      }
   }


   private static float applyHomeAdvantage(final float strength, final Country terrain) {
      return strength * (Attribute.BATTLE_HOME_ADVANTAGE.valueFor(terrain)
            + GameSetting.BATTLE_HOME_ADVANTAGE.scale(0.25f));
   }


   private static float computeAttack(final UnitCollection a1, final UnitCollection a2, final float s,
         final boolean randomized) {
      // The +1 terms keep the ratio defined when defense is 0. Quality is 0.4 at a ratio of 0 and
      // 1.0 at a ratio of 1, and grows above 1 after that.
      final float quality = 0.4f + 0.6f * computeQuality((s * a1.totalArpen() + 1) / (s * a2.totalDefense() + 1));
      final float factor = s * a1.totalAttack() * quality;

      if (randomized) {
         final float sigma = GameSetting.BATTLE_RNG.scale(0.5f);
         // Gaussian around factor, clamped to [factor/(1+sigma), factor*(1+sigma)]. With sigma 0.5
         // and factor 10, the result falls between 6.67 and 15.
         return MathUtils.clamp(Rng.nextGaussianFloat(factor, factor * sigma), factor / (1 + sigma),
                                factor * (1 + sigma));
      } else {
         return factor;
      }
   }


   private static float computeQuality(final float arpen) {
      // Both branches give 1 at arpen = 1, so the curve joins without a jump.
      if (arpen < 1) {
         return Interpolation.pow2OutInverse.apply(arpen);
      }
      return (float) (FastMath.fastLog(arpen) + 1.0);
   }


   private static float fractionOf(final float own, final float other) {
      if (own > other) {
         return Interpolation.sineOut.apply(other / own);
      }
      return 1;
   }


   private static double fractionOfDouble(final double total, final double losses) {
      if (losses * 2 > total) {
         return total / 2;
      }
      return total - losses;
   }


   /**
    * Compares the attack of army a1 with the attack of army a2 scaled by the
    * defense of a2.
    *
    * @return Value of range [0;1].
    */
   public static float advantage(final UnitCollection a1, final UnitCollection a2) {
      final float attack1 = computeAttack(a1, a2, 1, false);
      final float attack2 = computeAttack(a2, a1, 1, false);
      final float scaledAttack2 = fractionOf(attack2, a2.totalDefense());
      return fractionOf(attack1, scaledAttack2);
   }


   /**
    * Share of army a1 lost in a round at full strength against army a2: 1 when a1's attack does
    * not exceed a2's, less the more a1 outguns a2.
    *
    * @return Value of range [0;1].
    */
   public static float casualtyRatio(final UnitCollection a1, final UnitCollection a2) {
      return fractionOf(computeAttack(a1, a2, 1, false), computeAttack(a2, a1, 1, false));
   }


   /**
    * Compares militaries: 0 when they are equal, 1 when army a1 can annihilate
    * a2 without taking any losses, and -1 when it would be annihilated without
    * scratching a2.
    *
    * @return Value of range [-1;+1].
    *
    * @see #advantage(UnitCollection, UnitCollection)
    */
   public static float relativeAdvantage(final UnitCollection a1, final UnitCollection a2) {
      final float attack1 = computeAttack(a1, a2, 1, false);
      final float attack2 = computeAttack(a2, a1, 1, false);
      if (attack1 > attack2) {
         // Example: damages of 4 and 1 give 1 - sqrt(0.25) = 0.5. Swapped they give -0.5, and
         // equal damages give 0.
         return 1 - (float) FastMath.fastPow(attack2 / attack1, 0.5);
      }
      return -1 + (float) FastMath.fastPow(attack1 / attack2, 0.5);
   }


   public static float resistanceRatio(final UnitCollection a1, final UnitCollection a2) {
      return 1 / speedFactor(a1, a2);
   }


   private static float speedFactor(final UnitCollection army1, final UnitCollection army2) {
      float rapport = army1.totalStrength() / army2.totalStrength();
      if (rapport > 1) {
         rapport = 1 / rapport;
      }
      return MathUtils.clamp(MathUtils.map(0, 1, 1, GameSetting.BATTLE_SPEED.scale(0.1f), (float) FastMath.fastSqrt(rapport)), 0f, 1f);
   }
}
