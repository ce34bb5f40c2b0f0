package ahf.lanvinia.app;

import lanvinia.graphics.ui.GameStage;
import ahf.gdx.core.UiUtil;
import ahf.gdx.serial.PropertyMap;
import ahf.lanvinia.graphics.input.keys.ShortcutCategory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The player's interface settings, kept as properties in store/prefs.data: language, text and
 * title fonts, text colour, font and interface scale, the relation colours, notifications, sound
 * and the welcome flag. The game rules ({@link GameSetting}) and key bindings store themselves in
 * the same map.
 * <p>
 * The skin gets the fonts "tiny", "small", "default", "medium", "medium-big" and "big" in the
 * text font, "bold" and "title" in the title font, and the colours "default", "player", "ally",
 * "neutral", "enemy" and "text"; the skin metadata refers to them by these names.
 */
public final strictfp class UiSkinSettings extends PropertyMap {

    private static final String LANGUAGE = "LANGUAGE", TEXT_FONT = "TEXT_FONT", TEXT_STYLE = "TEXT_STYLE",
            TITLE_FONT = "TITLE_FONT", TITLE_STYLE = "TITLE_STYLE", TEXT_COLOR = "TEXT_COLOR",
            FONT_SCALE = "FONT_SCALE", UI_SCALE = "UI_SCALE", DEFAULT_COLOR = "DEFAULT_COLOR",
            PLAYER_COLOR = "PLAYER_COLOR", ALLY_COLOR = "ALLY_COLOR", NEUTRAL_COLOR = "NEUTRAL_COLOR",
            ENEMY_COLOR = "ENEMY_COLOR", NOTIFICATIONS = "NOTIFICATIONS", MUTED = "MUTED", VOLUME = "VOLUME",
            MUSIC_VOLUME = "MUSIC_VOLUME", EFFECTS_VOLUME = "EFFECTS_VOLUME", WELCOME_SHOWN = "WELCOME_SHOWN";

    /** Font names, their size in dp at font scale 1, and whether the title font draws them. */
    private static final String[] FONT_NAMES = { "tiny", "small", "default", "medium", "bold", "medium-big", "big", "title" };
    private static final int[] FONT_SIZES = { 10, 12, 14, 16, 16, 20, 24, 28 };
    private static final boolean[] TITLE_FONTS = { false, false, false, false, true, false, false, true };

    private final SkinCache cache;

    /** Set by markDirty when the settings changed after the skin was built from them. */
    private boolean dirty;

    /** Default settings. */
    public UiSkinSettings(SkinCache cache) {
        this.cache = cache;
    }

    /** Settings read from the given file; missing entries keep their defaults. */
    public UiSkinSettings(SkinCache cache, FileHandle file) {
        super(file, GameAssets.getGameId());
        this.cache = cache;
    }

    /* PERSISTENCE */

    public final void save(FileHandle file) {
        saveFile(file, GameAssets.getGameId());
    }

    public final void saveToDefaultFile() {
        save(cache.prefsFile);
    }

    /** Marks the skin as out of date, so the next refresh rebuilds it. */
    public final void markDirty() {
        dirty = true;
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean shouldShowWelcome() {
        return !"true".equals(get(WELCOME_SHOWN));
    }

    public final void markShown() {
        putBoolean(WELCOME_SHOWN, true);
    }

    /* APPLYING */

    /** Applies the settings that need no skin: interface scale, sound and game rules. */
    final void applyDefaults() {
        GameStage.displayScaling.setUserScale(getUiScale());
        AudioController.setMusicEnabled(!isMuted());
        AudioController.setMusicLevel(getVolume());
        MusicTrack.setMasterVolume(getMusicVolume());
        SoundEffect.setGlobalVolume(getEffectsVolume());
        for (GameSetting setting : GameSetting.VALUES) {
            setting.load(this);
        }
        // the keys the player rebound in the options
        ShortcutCategory.registerAll(this);
    }

    /** Adds the colours to the skin, before its styles are read. */
    final void applySkin(Skin skin) {
        skin.add("default", getDefaultColor(), Color.class);
        skin.add("player", getPlayerColor(), Color.class);
        skin.add("ally", getAllyColor(), Color.class);
        skin.add("neutral", getNeutralColor(), Color.class);
        skin.add("enemy", getEnemyColor(), Color.class);
        skin.add("text", getTextColor(), Color.class);
    }

    /**
     * Generates the fonts into the skin's packer and adds them to the skin. Glyphs are made as
     * text needs them, so this runs on the render loop.
     */
    final void updateFontPaths() {
        for (int i = 0; i < FONT_NAMES.length; i++) {
            final FreeTypeFontParameter parameter = new FreeTypeFontParameter();
            parameter.size = UiUtil.dp(FONT_SIZES[i] * getFontScale());
            parameter.packer = cache.packer;
            parameter.incremental = true;
            parameter.minFilter = TextureFilter.Linear;
            parameter.magFilter = TextureFilter.Linear;
            final FreeTypeFontGenerator generator = TITLE_FONTS[i]
                    ? cache.generatorFor(getTitleFontFamily(), getTitleFontStyle())
                    : cache.generatorFor(getTextFontFamily(), getTextFontStyle());
            // With the shared packer the caller owns the page regions; glyphs made later (the
            // space, first of all) add theirs, so the list must exist from the start.
            final FreeTypeBitmapFontData data = new FreeTypeBitmapFontData();
            data.regions = new com.badlogic.gdx.utils.Array<>();
            generator.generateData(parameter, data);
            cache.fontDataList.add(data);
            cache.skin.add(FONT_NAMES[i], new BitmapFont(data, data.regions, true), BitmapFont.class);
        }
    }

    /** The skin now matches the settings; the chosen language is applied. */
    final void onSkinLoaded() {
        dirty = false;
        getLanguage().apply();
    }

    /* VALUES */

    public final Language getLanguage() {
        final String name = get(LANGUAGE);
        return name != null ? Language.valueOf(name) : Language.detect();
    }

    public final void setLanguage(Language language) {
        put(LANGUAGE, language.name());
    }

    public final FontFamily getTextFontFamily() {
        final FontFamily family = findFamily(get(TEXT_FONT));
        return family != null ? family : getLanguage().getScript().getPrimaryFont();
    }

    public final FontWeight getTextFontStyle() {
        final String style = get(TEXT_STYLE);
        if (style != null) return FontWeight.valueOf(style);
        final FontFamily family = getTextFontFamily();
        return family != null ? family.getTextStyle() : FontWeight.Regular;
    }

    public final void setTextFont(FontFamily family, FontWeight style) {
        put(TEXT_FONT, family != null ? family.name : null);
        put(TEXT_STYLE, style != null ? style.name() : null);
    }

    public final FontFamily getTitleFontFamily() {
        final FontFamily family = findFamily(get(TITLE_FONT));
        return family != null ? family : getLanguage().getScript().getFallbackFont();
    }

    public final FontWeight getTitleFontStyle() {
        final String style = get(TITLE_STYLE);
        if (style != null) return FontWeight.valueOf(style);
        final FontFamily family = getTitleFontFamily();
        return family != null ? family.getTitleStyle() : FontWeight.Bold;
    }

    public final void setTitleFont(FontFamily family, FontWeight style) {
        put(TITLE_FONT, family != null ? family.name : null);
        put(TITLE_STYLE, style != null ? style.name() : null);
    }

    /** The family with the given name among the font metadata, or null. */
    private FontFamily findFamily(String name) {
        if (name == null || cache == null || cache.getFontMetadata() == null) return null;
        for (FontFamily family : cache.getFontMetadata()) {
            if (family.name.equals(name)) return family;
        }
        return null;
    }

    public final Color getTextColor() {
        return getColor(TEXT_COLOR, Color.WHITE);
    }

    public final void setTextColor(Color color) {
        putColor(TEXT_COLOR, color);
    }

    public final float getFontScale() {
        return getFloat(FONT_SCALE, 1f);
    }

    public final void setFontScale(float scale) {
        putFloat(FONT_SCALE, scale);
    }

    public final float getUiScale() {
        return getFloat(UI_SCALE, 1f);
    }

    public final void setUiScale(float scale) {
        putFloat(UI_SCALE, scale);
    }

    public final Color getDefaultColor() {
        return getColor(DEFAULT_COLOR, Color.LIGHT_GRAY);
    }

    public final void setDefaultColor(Color color) {
        putColor(DEFAULT_COLOR, color);
    }

    public final Color getPlayerColor() {
        return getColor(PLAYER_COLOR, Color.ROYAL);
    }

    public final void setPlayerColor(Color color) {
        putColor(PLAYER_COLOR, color);
    }

    public final Color getAllyColor() {
        return getColor(ALLY_COLOR, Color.FOREST);
    }

    public final void setAllyColor(Color color) {
        putColor(ALLY_COLOR, color);
    }

    public final Color getNeutralColor() {
        return getColor(NEUTRAL_COLOR, Color.GOLDENROD);
    }

    public final void setNeutralColor(Color color) {
        putColor(NEUTRAL_COLOR, color);
    }

    public final Color getEnemyColor() {
        return getColor(ENEMY_COLOR, Color.FIREBRICK);
    }

    public final void setEnemyColor(Color color) {
        putColor(ENEMY_COLOR, color);
    }

    /** A new colour read from the given key, or a copy of the given default. */
    private Color getColor(String key, Color defaultColor) {
        final Color color = new Color(defaultColor);
        ifColorPresent(key, color::set);
        return color;
    }

    public final boolean areNotificationsOn() {
        return !"false".equals(get(NOTIFICATIONS));
    }

    public final void setNotifications(boolean on) {
        putBoolean(NOTIFICATIONS, on);
    }

    public final boolean isMuted() {
        return "true".equals(get(MUTED));
    }

    public final void setMuted(boolean muted) {
        putBoolean(MUTED, muted);
    }

    public final float getVolume() {
        return getFloat(VOLUME, 1f);
    }

    public final void setVolume(float volume) {
        putFloat(VOLUME, volume);
    }

    public final float getMusicVolume() {
        return getFloat(MUSIC_VOLUME, 1f);
    }

    public final void setMusicVolume(float volume) {
        putFloat(MUSIC_VOLUME, volume);
    }

    public final float getEffectsVolume() {
        return getFloat(EFFECTS_VOLUME, 0.3f);
    }

    public final void setEffectsVolume(float volume) {
        putFloat(EFFECTS_VOLUME, volume);
    }
}
