/*
 * Militia conquest that stops itself: ticks counts onStart calls, and once progress passes 0.25 or
 * 60 ticks are reached, the action finishes and the unit is deactivated, but only after at least
 * 30 ticks. An inactive unit finishes it at once.
 */
package ahf.lanvinia.conquest;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.math.FastMath;

public final strictfp class MilitiaResistance extends Conquest {

   private int ticks;

   public MilitiaResistance(final SteerableUnit unit, final Country origin) {
      super(unit, origin);
   }


   @Override
   protected final void onStart() {
      super.onStart();
      if (!getUnit().isActive()) {
         finish();
         return;
      }
      if (progress > 0.25f || ticks >= 60) {
         if (ticks >= 30) {
            finish();
            getUnit().deactivate();
         }
      }
      ticks++;
   }


   @Override
   protected final float computeWeight(final float value) {
      // The constant 2 keeps a floor on the weight: a value of 1000 gives 2 + 1000^0.225, about
      // 6.7.
      return 2 + (float) FastMath.pow(value, 0.225f);
   }


   @Override
   protected final float getRate() {
      return 0.075f;
   }


   @Override
   public final String toString() {
      return new StringBuilder("Militia resistance(")
      .append(getAttacker()).append("->").append(getTarget())
      .append(")")
      .toString();
   }
}
