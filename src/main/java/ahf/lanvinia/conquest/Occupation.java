/*
 * Tracks one country's conquest of another: Conquest spreaders are collected in tiles, the
 * ByteGrid holds per-tile conquest pressure, and conquer() pushes that pressure against the
 * target's map level until a tile falls. A captured tile is recorded in the ConquestSnapshot, its
 * cell is negated, and the origin's other spreaders are told to reactivate. surrender() can hand
 * all selected tiles of the target to whichever of its occupations presses them hardest.
 */
package ahf.lanvinia.conquest;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntSet;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import lanvinia.graphics.ui.GameStage;
import lanvinia.graphics.ui.NewsTicker;
import ahf.lanvinia.map.MapView;
import ahf.gdx.collect.ByteGrid;
import ahf.gdx.core.UiUtil;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntIterators;

import java.util.Iterator;

public final strictfp class Occupation implements Iterable<Conquest> {

   /**
    * Spreaders of this occupation; isEmpty() drops the finished ones.
    */
   private final Array<Conquest>         tiles = new Array<>(false, 4);
   /**
    * Replaced in conquer() whenever it is visible, so captures are not written into a visible
    * snapshot.
    */
   private ConquestSnapshot      snapshot;
   private final Country         origin;
   private final Country         target;
   /**
    * Per-tile accumulated pressure as an unsigned byte; it is read with UiUtil.unsigned and
    * written back as 255 - ls.
    */
   private final ByteGrid         map;
   /**
    * Set on the first capture by a non-militia conquest, so the invasion warning is shown at most
    * once per occupation.
    */
   private boolean               alerted;

   public Occupation(final Country originCountry, final Country targetCountry, final ByteGrid ByteGrid) {
      origin = originCountry;
      target = targetCountry;
      map = ByteGrid;
      snapshot = GameApp.unitWorld.getManager().conquests().createConquest(originCountry, targetCountry);
   }


   /**
    * @return The country that is conquering {@link #getTarget()}.
    */
   public final Country getOrigin() {
      return origin;
   }


   /**
    * @return The country that is being conquered by {@link #getOrigin()}
    */
   public final Country getTarget() {
      return target;
   }


   public final void add(final Conquest conquest) {
      tiles.add(conquest);
   }


   /**
    * Remove all tiles that were conquered or removed entirely.
    *
    * @return {@code true} when no tiles remain.
    */
   public final boolean isEmpty() {
      // Not a pure query: pending tiles are cleared before the done spreaders are removed and
      // expanded again afterwards, so it needs to run as part of the update cycle.
      final Occupation self = this;
      if (tiles.isEmpty()) {
         return true;
      }
      snapshot.clearPendingTiles();
      for (int i = self.tiles.size - 1; i >= 0; i--) {
         if (tiles.get(i).isDone()) {
            tiles.removeIndex(i);
         }
      }
      snapshot.expandPendingTiles();
      return tiles.isEmpty();
   }


   public final boolean conquer(final FlowCell cell, final int strength, final Conquest occupants) {
      final int x = cell.getX();
      final int y = cell.getY();
      if (!MapView.isInsideMap(x, y)) {
         throw new IndexOutOfBoundsException();
      }
      // Example: a stored pressure of 200, a level of 100 and a strength of 40 give state 55,
      // thres 45, a sum of 195 and ls 60, so 195 is stored and the data value becomes 60.
      final int state = 255 - UiUtil.unsigned(map.get(x, y));
      final int level = GameApp.mapView.getMapData().getLevel(x, y);
      if (level == 255) {
         target.getConquestState().markTile(x, y);
      }

      // The higher the level is above the remaining headroom, the more strength is absorbed before
      // pressure rises.
      final int thres = Math.max(0, level - state);
      final int ls = Math.max(255 - MathUtils.clamp(UiUtil.unsigned(map.get(x, y)) + strength - thres, 0, 255), 0);

      map.set(x, y, (byte) (255 - ls));
      // ls reaches 0 only when the clamped sum hits 255; a higher ls only lowers the map value
      // when it is at most the level.
      if (ls <= level) {
         if (ls <= 0) {
            GameApp.mapView.getMapData().setDataValue(x, y, (byte) (strength - (level - ls) + 25));

            if (snapshot.visible) {
               snapshot = GameApp.unitWorld.getManager().conquests().createConquest(origin, target);
            }
            snapshot.conquerAt(cell, occupants);
            cell.negate();
            notifySpreaders(x, y, occupants);
            // Militia captures never set alerted, and the warning only plays for the player's
            // country when the game is neither headless nor paused.
            if (!alerted && !(occupants instanceof MilitiaResistance)) {
               alerted = true;
               if (!GameApp.isHeadless() && !GameApp.engine.isPaused() && target.isPlayer()) {
                  GameStage.runSafely(() -> {
                     NewsTicker.showWarning(TextKey.INVADED.format(origin));
                     SoundEffect.alert.play();
                  });
               }
            }

            return true;
         }
         GameApp.mapView.getMapData().setDataValue(x, y, (byte) ls);
      }
      return false;
   }


   /**
    * Pressure is what remains after the stored value and the tile's level are taken from 255,
    * floored at 0, so lower means closer to capture.
    */
   public final int pressureAt(final int x, final int y) {
      return Math.max(0, 255 - UiUtil.unsigned(map.get(x, y)) - GameApp.mapView.getMapData().getLevel(x, y));
   }


   public final void surrender() {
      final IntSet set = target.getLayers().getSelected();
      // Surrender is skipped when the target has too many selected tiles, and otherwise needs the
      // summed spreader weight to exceed a multiple of its population.
      if (set.size > GameSetting.SURRENDER.scale(2000f)) {
         return;
      }
      double total = 0;
      for (int i = 0; i < tiles.size; i++) {
         total += tiles.get(i).weight;
      }
      if (total / target.getEconomy().getPopulation() > GameSetting.SURRENDER.unscale(2.0)) {
         final IntArray tiles = new IntArray();
         final IntIterator it = IntIterators.wrap(new IntSet.IntSetIterator(set).toArray().toArray());
         while (it.hasNext()) {
            tiles.add(it.nextInt());
         }

         for (int i1 = 0; i1 < tiles.size; i1++) {
            final int tile = tiles.get(i1);
            final int x = MapView.unpackX(tile);
            final int y = MapView.unpackY(tile);
            // This occupation is kept on ties because the comparison is strict, and the other
            // occupations are searched only when its own pressure is above 0.
            int minPressure = pressureAt(x, y);
            Occupation cadidate = this;
            if (minPressure > 0) {
               for (final Occupation o : target.getConquestState().getOccupations()) {
                  final int occup = o.pressureAt(x, y);
                  if (occup < minPressure) {
                     minPressure = occup;
                     cadidate = o;
                  }
               }
            }
            cadidate.snapshot.conquerTile(x, y, null);
         }
      }
   }


   /**
    * Notifies the origin's spreaders and the tiles of its occupations that a
    * tile changed, except the given spreader.
    */
   private void notifySpreaders(final int x, final int y, final FlowSpreader except) {
      // Every pending spreader is reactivated, even except; only the spreaders inside occupations
      // are filtered.
      for (final FlowSpreader spreader : origin.getConquestState().getPending()) {
         spreader.reactivate(x, y);
      }
      for (final Occupation oc : origin.getConquestState().getOccupations()) {
         for (final FlowSpreader spreader : oc.tiles) {
            if (!spreader.equals(except)) {
               spreader.reactivate(x, y);
            }
         }
      }
   }


   public final void startPath() {
      snapshot.activate();
   }


   public final void stopPath() {
      snapshot.deactivate();
   }


   @Override
   public final Iterator<Conquest> iterator() {
      return tiles.iterator();
   }


   @Override
   public final int hashCode() {
      return UiUtil.pairHash(origin.getArrayIndex(), target.getArrayIndex());
   }
}
