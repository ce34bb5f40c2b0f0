package ahf.lanvinia.map;

import ahf.lanvinia.events.DisasterRule;
import ahf.lanvinia.app.Language;
import ahf.gdx.core.UiUtil;

/**
 * LandCover enum represents different types of land cover that can be found on a map.
 * Each land cover type has its own properties such as roughness and a coefficient.
 */
public strictfp enum LandCover {
    /**
     * Stored terrain codes are ordinal + 1: setLandCover writes that and fromCode subtracts 1.
     * Reordering or inserting constants changes the meaning of every saved terrain byte. toString
     * uses name() as the language bundle key, so renaming a constant also needs a new bundle
     * entry.
     */
    Broadleaf_Evergreen_Forest(5.00f, 3.00f, DisasterRule.WILDFIRE_RULE),
    Broadleaf_Deciduous_Forest(1.50f, 1.66f, DisasterRule.WILDFIRE_RULE),
    Needleleaf_Evergreen_Forest(2.00f, 2.00f, DisasterRule.NONE),
    Needleleaf_Deciduous_Forest(1.50f, 1.66f, DisasterRule.WILDFIRE_RULE),
    Mixed_Forest(1.50f, 1.50f, DisasterRule.WILDFIRE_RULE),
    Tree_Open(1.00f, 1.35f, DisasterRule.NONE),
    Shrub(1.25f, 1.075f, DisasterRule.NONE),
    Herbaceous(1.00f, 1.05f, DisasterRule.NONE),
    Herbaceous_with_Sparse_Tree__Shrub(1.10f, 1.15f, DisasterRule.NONE),
    Sparse_vegetation(1.00f, 1.10f, DisasterRule.NONE),
    Cropland(1.00f, 1.20f, DisasterRule.DROUGHT_RULE),
    Paddy_field(1.00f, 1.25f, DisasterRule.FLOOD_RULE),
    Cropland__Other_Vegetation_Mosaic(1.00f, 1.25f, DisasterRule.DROUGHT_RULE),
    Mangrove(2.75f, 1.50f, DisasterRule.FLOOD_RULE),
    Wetland(2.00f, 2.00f, DisasterRule.FLOOD_RULE),
    Bare_area_consolidated(3.00f, 3.00f, DisasterRule.NONE),
    Bare_area_unconsolidated(7.50f, 5.00f, DisasterRule.NONE),
    Urban(0.50f, 1.00f, DisasterRule.RIOT_RULE),
    Snow__Ice(10.0f, 100.0f, DisasterRule.NONE),
    Water_bodies(1.00f, 1000, DisasterRule.FLOOD_RULE),
    ;

    /**
     * Represents the values of the {@link LandCover} enum.
     */
    public static LandCover[] VALUES = LandCover.values();
    /**
     * The method fromCode returns a LandCover enum value based on the given code byte.
     *
     * @param code the code byte representing the land cover type
     * @return the corresponding LandCover enum value
     */
    public static LandCover fromCode(byte code) {
        // The code is read unsigned. Code 0, or any code above the number of constants, indexes
        // outside VALUES and throws ArrayIndexOutOfBoundsException.
        int value = UiUtil.unsigned(code);
        return VALUES[value - 1];
    }
    private float roughness;
    private float coefficient;
    private DisasterRule disasterRule;

    /**
     * Creates a land cover type with the given roughness, coefficient and disaster rule.
     */
    LandCover(float roughness, float coefficient, DisasterRule disasterRule) {
        this.roughness = roughness;
        this.coefficient = coefficient;
        this.disasterRule = disasterRule;
    }

    /**
     * The getRoughness method returns the roughness value of the LandCover enum.
     *
     * @return the roughness value of the LandCover
     */
    public final float getRoughness() { return roughness; }

    /**
     * The getCoefficient method returns the coefficient value of the LandCover enum.
     *
     * @return the coefficient value of the LandCover
     */
    public final float getCoefficient() { return coefficient; }

    /**
     * The getDisasterRule method returns the DisasterRule value of the LandCover enum.
     *
     * @return the DisasterRule value of the LandCover
     */
    public final DisasterRule getDisasterRule() { return disasterRule; }

    /**
     * The toString method returns the localized name of the LandCover enum.
     *
     * @return the localized name of the LandCover
     */
    @Override
    public final String toString() { return Language.getUiBundle().get(name()); }
}
