package ahf.lanvinia.conquest;

import com.badlogic.gdx.math.MathUtils;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.map.WorldMap;
import ahf.gdx.math.FastMath;

/**
 * Flow cell for tiles of the resisting country, whose scale shrinks with
 * population, land cover and slope.
 */
public final strictfp class ConquestTile extends FlowCell {


   public ConquestTile(final int x, final int y, final float value) {
      super(x, y, value);
   }


   @Override
   protected final float scale() {
      // each parameter should be measured in a discounting way
      final short x = this.x;
      final short y = this.y;
      final short r = x;
      final WorldMap map = GameApp.mapView.getMapData();
      // The factor depends on the row y only.
      final float level = GameApp.mapView.getProjectionY(y);
      final double raw = map.populationAt(r, y);
      final float agr = map.landCoverAt(r, y).getRoughness() * level;
      final float slope = map.slopeAt(r, y) * level;

      // Each factor divides the scale further. With a raw population of 2000 and the setting
      // unchanged, large = 1 / (1 + 1) = 0.5.
      final float large = 1f / (1f + (float) GameSetting.CONQUEST_POP_ATT.scale(0.0005 * raw));
      final float moderate = (float) (large / (1 + 0.00001 * agr));
      final float points = (float) (moderate / (1 + GameSetting.CONQUEST_SLOPE_ATT.scale(0.005 * slope)));
      // The square root lifts small values: 0.25 becomes 0.5 before clamping.
      return MathUtils.clamp((float) FastMath.fastSqrt(GameSetting.CONQUEST_ATT.unscale(points)), 0f, 1f);
   }


   @Override
   protected final float threshold() {
      return 0.5f;
   }
}
