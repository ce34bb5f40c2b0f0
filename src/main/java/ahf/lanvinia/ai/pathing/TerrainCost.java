package ahf.lanvinia.ai.pathing;

import app.lanvinia.GameApp;

import ahf.lanvinia.map.LandCover;
import ahf.lanvinia.map.WorldMap;

import com.badlogic.gdx.math.MathUtils;

public final strictfp class TerrainCost {
    /**
     * Arguments in order: base cost, same-type cost, costs for distances above 75, above 50, above
     * 25 and at most 25, then the different-type and unknown-type penalties, and whether noise
     * applies.
     */
    public static final TerrainCost PROFILE_FAST = new TerrainCost(2, 1, 3, 10, 50, 100, 10, 20, true);
    public static final TerrainCost PROFILE_BALANCED = new TerrainCost(1.5f, 1, 1.15f, 1.3f, 1.75f, 2, 1.5f, 3, true);
    public static final TerrainCost PROFILE_SLOW = new TerrainCost(1, 1, 1, 2, 10, 100, 10, 5, false);
    public static final TerrainCost PROFILE_CAUTIOUS = new TerrainCost(1, 1, 1, 1.05f, 1.5f, 2, 1, 1, false);

    /** 1 + slope * 0.05 factor coefficient */
    public static final float[] noiseTable = new float[128];
    /** Roughness coefficients for terrain types, at their ordinal + 1 */
    public static final float[] levelFactors;

    /*
     * Fills the slope factors and the roughness of each land cover type.
     */
    static {
        for (int i = 0; i < TerrainCost.noiseTable.length; i++) {
            // The index is the slope: slope 0 gives 1.0 and slope 20 gives 2.0. Slopes must stay
            // below 128.
            TerrainCost.noiseTable[i] = 1f + i * 0.05f;
        }
        // Shifted by one, so the land cover with ordinal o sits at o + 1 and index 0 stays at 0.
        levelFactors = new float[LandCover.VALUES.length + 1];
        for (final LandCover ter : LandCover.VALUES) {
            TerrainCost.levelFactors[1 + ter.ordinal()] = ter.getRoughness();
        }
    }

    /** Cost when the source type is unknown (-1) */
    public final float baseCost;
    /** Cost when moving over the same type */
    private float sameCost;
    /** Cost when the distance between types is above 75 */
    private float extremeCost;
    /** Cost when the distance between types is above 50 */
    private float highCost;
    /** Cost when the distance between types is above 25 */
    private float mediumCost;
    /** Cost when the distance between types is at most 25 */
    private float lowCost;
    /** Cost penalty when moving between two different known types */
    private float differentCost;
    /** Cost penalty when moving from or to an unknown type */
    private float unknownCost;
    /** If true, slope and terrain roughness scale the cost */
    public final boolean usesNoise;

    private TerrainCost(final float baseCost, final float sameCost, final float dist75, final float dist50, final float dist25, final float dist, final float differentCost, final float unknownCost, final boolean noise) {
        this.baseCost = baseCost;
        this.sameCost = 1;
        this.extremeCost = dist75;
        this.highCost = dist50;
        this.mediumCost = dist25;
        this.lowCost = dist;
        this.differentCost = differentCost;
        this.unknownCost = unknownCost;
        this.usesNoise = noise;
    }

    /**
     * Computes the cost for moving on a given coordinate.
     *
     * @param x
     *            the tile's x coordinate
     * @param y
     *            the tile's y coordinate
     * @param fromTer
     *            the previous type
     * @param toTer
     *            the next type
     * @param refTer
     *            the type compared with the next type for the tile cost
     * @return a float multiplier
     */
    public final float costAt(int x, int y, final byte fromTer, final byte toTer, final byte refTer) {
        // Wraps x horizontally onto 0 to 2047: -1 becomes 2047 and 2048 becomes 0.
        if (x < 0 || x >= 2048) {
            x = (x + 2048) % 2048;
        }
        if (y < 0 || y >= 1024) {
            // Beyond the vertical edge, x moves to the mirrored column, so 100 becomes 1947.
            x = 2047 - x; // Go to other side
            y = MathUtils.clamp(y, 0, 1023);
        }
        // The tile cost compares toTer with refTer; fromTer only decides which penalty is added
        // below.
        final float c = this.tileCost(x, y, toTer, refTer);
        if (fromTer == toTer) {
            return c;
        }
        // -1 marks an unknown type on either side.
        if (fromTer == -1 || toTer == -1) {
            return c + this.unknownCost;
        }
        return c + this.differentCost;
    }

    public final float tileCost(final int x, final int y, final byte fromTer, final byte toTer) {
        // An unknown type takes the flat base cost, with no slope or roughness scaling.
        if (fromTer == -1) {
            return this.baseCost;
        }
        final float c = this.transitionCost(fromTer, toTer);
        if (this.usesNoise) {
            final WorldMap m = GameApp.mapView.getMapData();
            // Slope 10 and roughness 2 turn a transition cost of 1.5 into 1.5 * 1.5 * 2 = 4.5.
            return c * (TerrainCost.noiseTable[m.slopeAt(x, y)] * TerrainCost.levelFactors[m.terrainAt(x, y)]);
        }
        return c;
    }

    public final float transitionCost(final byte from, final byte to) {
        if (from == to) {
            return this.sameCost;
        }
        // The bands use strict comparisons, so a distance of exactly 75 is in the high band and
        // exactly 25 is in the low band.
        final float t = GameApp.relations.getRelation(to, from);
        if (t > 75) {
            return this.extremeCost;
        }
        if (t > 50) {
            return this.highCost;
        }
        if (t > 25) {
            return this.mediumCost;
        }
        return this.lowCost;
    }
}
