package ahf.lanvinia.conquest;

/**
 * Flow cell for tiles that do not belong to the resisting country.
 */
public final strictfp class OpenTile extends FlowCell {

   public OpenTile(final int x, final int y, final float value) {
      super(x, y, value);
   }


   @Override
   protected final float scale() {
      // tiles outside the origin country give a fixed malus
      return 0.33999997f;
   }


   @Override
   protected final float threshold() {
      return 5;
   }


   /**
    * Open tiles never spread further, and their threshold of 5 is ten times that of ConquestTile.
    */
   @Override
   public final boolean isSpreadable() {
      return false;
   }
}
