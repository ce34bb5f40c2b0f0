package ahf.lanvinia.conquest;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.collect.SynchronizedArray;

/**
 * Engagements work a bit different from the other managers: no new engagements are created before the current set
 * engagements are resolved.
 */
public final strictfp class EngagementManager {

   /**
    * Unordered, so removeIndex moves the last element into the gap. update relies on its backward
    * loop for this.
    */
   private final Array<Engagement> engagements = new SynchronizedArray<>(false, 128);


   public final Iterable<Engagement> getEngagements() {
      return engagements;
   }


   /**
    * Resolves all engagements and removes the finished ones.
    */
   public final synchronized void update() {
      Engagement e;
      // resolve may end an engagement, and finished ones are removed in the same pass. Going
      // backwards keeps the unvisited entries in place.
      for (int i = engagements.size - 1; i >= 0; i--) {
         e = engagements.get(i);
         e.resolve();
         if (e.isFinished()) {
            engagements.removeIndex(i);
         }
      }
   }


   public final synchronized void add(final SteerableUnit u1, final SteerableUnit u2) {
      // Neighbor links are set by every new Engagement, so isNeighbor stops a second engagement
      // between the same pair.
      if (u2.getCountry().isHostile(u1.getCountry()) && !u1.isNeighbor(u2) && Engagement.canFight(u1, u2)) {
         engagements.add(new Engagement(u1, u2));
      }
   }


   /**
    * Makes sure all engagements between the two countries (if present any) are undone.
    */
   public final synchronized void invalidateBetween(final Country country1, final Country country2) {
      /*
       * Loop through all units of country #1, and end the ones that have country #2 as other side.
       */
      final Iterable<SteerableUnit> units1 = country1.getUnitRegistry().getUnits();
      // Each navy's unit collection is locked while it is scanned. Units are matched through their
      // neighbor maps by the neighbor's terrain, so both directions are checked.
      synchronized (units1) {
         for (final SteerableUnit n : units1) {
            for (final ObjectMap.Entry<SteerableUnit, Engagement> entry : n.getNeighbors()) {
               if (entry.key != null && entry.key.getCountry().isSameAs(country2)) {
                  entry.value.end();
               }
            }
         }
      }
      /*
       * Loop through all units of country #2, and end the ones that have country#1 as other side.
       */
      final Iterable<SteerableUnit> units2 = country2.getUnitRegistry().getUnits();
      synchronized (units2) {
         for (final SteerableUnit n : units2) {
            for (final ObjectMap.Entry<SteerableUnit, Engagement> entry : n.getNeighbors()) {
               if (entry.key.getCountry().isSameAs(country1)) {
                  entry.value.end();
               }
            }
         }
      }
   }
}
