/*
 * Resistance spreads back over tiles flagged for origin, raising each tile's map level instead of
 * capturing it, and unmarking the tile once it reaches 255. Cells inside origin get a ConquestTile
 * and others an OpenTile, and applyScale clamps their scale to at least 0.34. When the unit moves
 * far enough, its action is replaced by a fresh Resistance.
 */
package ahf.lanvinia.conquest;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.army.SteerableUnit;
import ahf.gdx.math.FastMath;

/**
 * Resistance that spreads over tiles to return them to the origin country.
 * Essentially a conquest, but `in reverse'.
 */
public final strictfp class Resistance extends FlowSpreader {

   private final Country origin;
   public Resistance(final SteerableUnit unit, final Country origin) {
      super(unit);
      this.origin = origin;
      GameApp.unitWorld.getManager().register(this);
   }


   @Override
   public final void onCellChanged(final int newX, final int newY) {
      if (!isDone()) {
         // Moves to a cell less than 3 tiles from the origin cell (dst2 below 9) are ignored.
         if (newX != getOriginX() || newY != getOriginY()) {
            if (Vector2.dst2(getOriginX(), getOriginY(), newX, newY) < 3 * 3) {
               return;
            }
            // The old origin is kept while the unit is in territory that is neither its own nor
            // allied; otherwise the current country becomes the new origin.
            getUnit().setAction(new Resistance(getUnit(), !getUnit().getCountry().isSameAs(getUnit().getCurrentCountry()) && !getUnit().getCountry().isAllied(getUnit().getCurrentCountry()) ? origin : getUnit().getCurrentCountry()));
         }
      }
   }


   @Override
   protected final FlowCell applyScale(final FlowCell cell) {
      // The 0.34 floor means a ConquestTile is never scaled below an OpenTile's fixed value.
      cell.amount *= MathUtils.clamp(cell.scale(), 0.33999997f, 1f);
      return cell;
   }


   /**
    * Returns true only for tiles not flagged for the origin; flagged tiles gain strength on their
    * level and never expand.
    */
   @Override
   public final boolean shouldExpand(final FlowCell cell, final int strength) {
      final int x = cell.getX();
      final int y = cell.getY();
      final byte flag = GameApp.mapView.getMapData().getFlag(x, y);
      if (flag != origin.getIndex()) {
         return true; // tile is not flagged for the origin
      }
      if (GameApp.mapView.getMapData().addToLevel(x, y, strength) == 255) {
         // reached full resistance
         origin.getConquestState().unmarkTile(x, y);
         return false;
      }
      return false;
   }


   @Override
   protected final FlowCell createCell(final int x, final int y, final float value) {
      return origin.isSameAs(GameApp.mapView.countryAtCell(x, y)) ? new ConquestTile(x, y, value) : new OpenTile(x, y, value);
   }


   @Override
   protected final float computeWeight(final float dailyDeposit) {
      // Both the base weight and the exponent on the daily deposit come from game settings.
      return GameSetting.CONQUEST_SPEED.scale(2) + (float) FastMath.pow(dailyDeposit, GameSetting.CONQUEST_STRENGTH_SCALING.unscale(0.225f));
   }


   @Override
   protected final float getRate() {
      return 0.075f;
   }


   @Override
   public final int hashCode() {
      // Every Resistance of the same origin shares a hash code.
      return origin.hashCode();
   }


   public final Country getOrigin() {
      return origin;
   }


   @Override
   public final String toString() {
      return new StringBuilder("Resistance(")
      .append(origin)
      .append(")")
      .toString();
   }
}
