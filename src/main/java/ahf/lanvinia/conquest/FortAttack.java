/*
 * Gives a target-owned cell a negative amount and a scale in 0..1 that falls with population, land
 * roughness and slope.
 */
package ahf.lanvinia.conquest;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.map.WorldMap;
import ahf.gdx.math.FastMath;

import com.badlogic.gdx.math.MathUtils;

/** Tile of an ongoing conquest that belongs to the target. */
public final strictfp class FortAttack extends FlowCell {
  public FortAttack(final int px, final int py, final float value) {
    super(px, py, -value);
  }

  @Override
  protected final float scale() {
    final short x = this.x;
    final short y = this.y;
    final WorldMap landscape = GameApp.mapView.getMapData();
    // Roughness and slope are multiplied by the map's projection factor for this row.
    final float S = GameApp.mapView.getProjectionY(y);
    final double pop = landscape.populationAt(x, y);
    final float nat = landscape.landCoverAt(x, y).getRoughness() * S;
    final float slope = landscape.slopeAt(x, y) * S;
    final float importance = 1 / (1 + (float) GameSetting.CONQUEST_POP_ATT.scale(pop * (1 / 100000.)));
    final float terrain = (float) (importance / (1 + GameSetting.CONQUEST_TERRAIN_ATT.scale(2.5e-5 * nat)));
    final float result = (float) (terrain / (1 + GameSetting.CONQUEST_SLOPE_ATT.scale(0.01 * slope)));
    // Each factor divides by one plus its scaled input; the product is unscaled, square-rooted and
    // clamped to 0..1.
    return MathUtils.clamp((float) FastMath.fastSqrt(GameSetting.CONQUEST_ATT.unscale(result)), 0f, 1f);
  }

  @Override
  protected final float threshold() {
    return 1f;
  }
}
