package ahf.lanvinia.app;

import app.lanvinia.GameApp;

import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/** Tunable constants that affect the game mechanics. */
public enum GameSetting implements Configurable<Float> {
    AI_REACTIVITY,
    /**
     * One argument sets maxMultiplier with default 0.5. AI_DETERRANCE_BIAS defaults to 1 with
     * maxMultiplier 1, so its scale is always 1.
     */
    AI_AGGRESSIVENESS(1e3f),
    AI_PROXIMITY_BIAS,
    AI_DIPLOMACY_BIAS,
    AI_ALLIANCES_BIAS,
    AI_DETERRANCE_BIAS(1, 1),

    MONEY_PRODUCTION,
    RESEARCH_PRODUCTION,

    TROOP_SPEED,
    TROOP_TRAIN_TIME,
    TROOP_COST,
    TROOP_CONSUMPTION,

    SQUAD_DST_CONSUMPTION_SCALE,
    SQUAD_DIPLOMACY_CONSUMPTION_SCALE,
    SQUAD_TERRAIN_CONSUMPTION_SCALE,
    SQUAD_SLOPE_CONSUMPTION_SCALE,
    SQUAD_SIGHT_DISTANCE(2f),

    COMBAT_DISTANCE(2f),
    BATTLE_SPEED,
    BATTLE_HOME_ADVANTAGE(10),
    BATTLE_RNG,
    BATTLE_AOE_DAMAGE(4),

    MILITIA_SPAWN(10),
    MILITIA_STRENGTH,

    SURRENDER(5),
    CONQUEST_SPEED,
    CONQUEST_STRENGTH_SCALING(2),
    CONQUEST_ATT,
    CONQUEST_POP_ATT,
    CONQUEST_TERRAIN_ATT,
    CONQUEST_SLOPE_ATT,

    DIPLOMACY_SPREAD(10),
    DIPLOMATIC_ACTION_COST,

    RANDOM_EVENTS_CHANCE(10),
    RANDOM_EVENTS_SCALE(10),

    AOE_EFFECT;

    public static boolean isEditable() {
        var info = GameApp.gameInfo;
        if (info == null) return false;
        // Custom games without a blackbox are not editable; with no gameInfo, nothing is editable.
        if (info.isCustom() && !info.hasBlackbox()) return false;
        return true;
    }

    public static final GameSetting[] VALUES = GameSetting.values();

    /** @return {@code true} if every setting still holds its default value. */
    public static boolean areDefaults() {
        for (GameSetting setting : VALUES) {
            if (setting.value != setting.defaultValue) return false;
        }
        return true;
    }

    private GameSetting() {
        this(100);
    }

    private GameSetting(float maxMultiplier) {
        this(0.5f, maxMultiplier);
    }

    private GameSetting(float defaultValue, float maxMultiplier) {
        this.maxMultiplier = maxMultiplier;
        this.defaultValue = defaultValue;
        // The scale is computed right away; the default of 0.5 gives a scale of 1.
        setValue(defaultValue);
    }

    private float defaultValue;
    private float value;

    private float scale;
    private float maxMultiplier;

    public final Float getValue() {
        return value;
    }

    public final boolean isNearZero() {
        // Reported only when not editable, the same case in which the scale is applied.
        if (!isEditable() && value < 1e-3f) return true;
        return false;
    }

    /** Returns the scale (multiplier) of this setting or 1 if not editable. */
    public final float getMultiplier() {
        // When isEditable() is true, this returns 1 and the stored value has no effect; scale()
        // and unscale() behave the same way.
        return isEditable() ? 1 : scale;
    }

    /** Scales the given value by this setting's value, or returns it if not editable. */
    public final float scale(float value) {
        return isEditable() ? value : value * scale;
    }

    /** Scales the given value by this setting's value, or returns it if not editable. */
    public final double scale(double value) {
        return isEditable() ? value : value * scale;
    }

    /** Undoes the scaling of the given value, or returns the same value if not editable. */
    public final float unscale(float value) {
        return isEditable() ? value : value / scale;
    }

    /** Undoes the scaling of the given value, or returns the same value if not editable. */
    public final double unscale(double value) {
        return isEditable() ? value : value / scale;
    }

    public final void setValue(Float value) {
        this.value = value;
        // Maps value 0.5..1 onto scale 1..maxMultiplier, and value 0..0.5 onto 1/maxMultiplier..1,
        // both eased with slowFast. Example with a max of 100: 0 gives 0.01, 0.5 gives 1 and 1
        // gives 100.
        if (value >= 0.5f) {
            value = MathUtils.map(0.5f, 1, 0, 1, value);
            scale = Interpolation.slowFast.apply(1, maxMultiplier, value);
        } else {
            value = MathUtils.map(0.5f, 0, 1, 0, value);
            scale = Interpolation.slowFast.apply(1f / maxMultiplier, 1, value);
        }
    }

    @Override
    public final void load(String property, PropertyMap properties) {
        // A missing key falls back to the default value.
        setValue(properties.getFloat(property, defaultValue));
    }

    @Override
    public final void save(String property, PropertyMap properties) {
        // Stores the raw value, not the derived scale.
        properties.putFloat(property, value);
    }
}
