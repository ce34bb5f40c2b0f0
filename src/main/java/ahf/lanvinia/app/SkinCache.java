package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.SquadRenderer;
import ahf.gdx.core.Scaler;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.SeededCipher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeBitmapFontData;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.kotcrab.vis.ui.VisUI;

import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.CompletableFuture;

/**
 * Builds the UI skin and fonts, and caches the packed atlas and font data under the local cache
 * directory so later starts can skip the rebuild.
 */
public final strictfp class SkinCache implements Disposable {

    final FileHandle skinDir = GameAssets.localCacheDir.child("skin");
    final FileHandle prefsFile = GameAssets.storeDir.child("prefs.data");
    FreeTypeFontGenerator fontGenerator;
    PixmapPacker packer;
    Skin skin;
    private SquadRenderer uiStyle;
    private FontFamily[] fontMetadata;
    final Array<FreeTypeBitmapFontData> fontDataList = new Array<>();
    private Array<BitmapFont> fonts;
    UiSkinSettings skinLoader;

    SkinCache() {
        // Headless runs have no font generator; dispose checks for null.
        if (!GameApp.isHeadless()) {
            fontGenerator = new FreeTypeFontGenerator(GameAssets.graphicsDir.child("Fonts/Noto Sans/Regular.ttf"));
        }

        VisUI.setSkipGdxVersionCheck(true);
        VisUI.setDefaultTitleAlign(Align.center);
        if (!GameApp.isHeadless()) {
            // Language names and font metadata load in parallel, and both finish before the skin
            // settings are created. An IO error in either is rethrown unchecked.
            GameApp.workerPool.runAll(new Runnable[] {() -> {
                final ObjectMap<String, String> map = new ObjectMap<>();
                try {
                    PropertiesUtils.load(map, GameAssets.i18nDir.child("charset.properties").reader("utf-8"));
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
                for (final Language l : Language.values()) {
                    l.displayName = map.get(l.getLanguageCode());
                }
            }, () -> {
                try (DataReader reader = new DataReader(GameAssets.graphicsDir.child("Fonts/fonts.metadata"))) {
                    this.fontMetadata = reader.readArray(FontFamily.class);
                    // Register every font with each script it covers
                    for (final FontFamily font : this.fontMetadata) {
                        for (final Script script : font.scripts) {
                            script.getFonts().add(font);
                        }
                    }
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }}).join();
        }
        this.skinLoader = new UiSkinSettings(this, prefsFile);
        UiSkinSettings.applyDefaults(skinLoader);
    }

    /**
     * The fonts are looked up by name, so this runs only after fonts and skin metadata are in the
     * skin.
     */
    private strictfp void initUi() {
        this.uiStyle = new SquadRenderer();
        VisUI.load(skin);
        this.packer.isVolatile = true;
        this.fonts = Array.with(skin.getFont("bold"), skin.getFont("title"), skin.getFont("medium-big"), skin.getFont("big"));
    }

    public final strictfp Skin getSkin() {
        return skin;
    }

    public final strictfp SquadRenderer getUiStyle() {
        return uiStyle;
    }

    public final strictfp UiSkinSettings getSkinLoader() {
        return skinLoader;
    }

    public final strictfp UiSkinSettings newSkinLoader() {
        return new UiSkinSettings(this);
    }

    public final strictfp FontFamily[] getFontMetadata() {
        return fontMetadata;
    }

    public final strictfp Array<BitmapFont> getFonts() {
        return fonts;
    }

    /**
     * Full build from the bundled skin.data. The render loop is flushed between steps so its
     * queued work is done before the next step, and the result is written back to the cache.
     */
    private strictfp Skin loadSkin(final UiSkinSettings loader) {
        try (DataReader reader = new DataReader(GameAssets.graphicsDir.child("skin.data"))) {
            this.packer = new PixmapPacker(reader, GameApp.renderLoop);
            GameApp.renderLoop.flush();
            this.packer.getTransparentColor().set(0, 0, 0, 0);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        final TextureAtlas atlas = this.packer.generateTextureAtlas(Texture.TextureFilter.MipMapLinearLinear,
                Texture.TextureFilter.Linear, true, GameApp.renderLoop);
        GameApp.renderLoop.flush();
        this.skin = new Skin(atlas);
        initSkinHandlers();
        UiSkinSettings.updateFontPaths(loader);
        GameApp.renderLoop.flush();
        loadMetadata();
        initUi();
        UiSkinSettings.onSkinLoaded(loader);
        // The two cache writes are not joined, so this method returns before they finish; their
        // errors are only logged.
        saveCache();
        return this.skin;
    }

    /**
     * Does nothing unless the settings are still the defaults. Fonts are disposed on the render
     * loop before the skin is rebuilt.
     */
    public final strictfp CompletableFuture<Void> refreshAsync() {
        if (!UiSkinSettings.isUsingDefaults(skinLoader)) {
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.runAsync(() -> {
            GameApp.renderLoop.execute(this::disposeFonts);
            GameApp.renderLoop.flush();
            loadSkin(skinLoader);
            Channels.fontChannel.release();
            Scaler.DEFAULT.reset();
        }, GameApp.workerPool);
    }

    /**
     * Headless runs apply the default language and yield no skin.
     */
    public final strictfp CompletableFuture<Skin> loadAsync() {
        if (GameApp.isHeadless()) {
            Language.defaultLanguage.apply();
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.supplyAsync(() -> {
            // With no cache directory, the skin is built from scratch with fresh settings.
            if (!skinDir.exists()) {
                skinDir.emptyDirectory();
                return loadSkin(skinLoader = new UiSkinSettings(this));
            }
            try {
                if (UiSkinSettings.isUsingDefaults(skinLoader)) {
                    return loadSkin(skinLoader);
                }
                // Rebuild the skin from the cached atlas and font data
                try (DataReader reader = new DataReader(skinDir.child("skin.data"))) {
                    this.packer = new PixmapPacker(reader, GameApp.renderLoop);
                    this.packer.getTransparentColor().set(0, 0, 0, 0);
                    GameApp.renderLoop.flush();
                    final TextureAtlas atlas = this.packer.generateTextureAtlas(Texture.TextureFilter.MipMapLinearLinear,
                            Texture.TextureFilter.Linear, true, GameApp.renderLoop);
                    GameApp.renderLoop.flush();
                    this.skin = new Skin(atlas);
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }

                this.fontDataList.clear();
                // Layout matches saveCache: a count, then that many font data records. Each font
                // keeps the main generator as fallback for glyphs not in the cache.
                try (DataReader reader = new DataReader(skinDir.child("fonts.data"))) {
                    final int size = reader.readVarInt(true);
                    for (int i = 0; i < size; i++) {
                        final FreeTypeBitmapFontData data;
                        (data = new FreeTypeBitmapFontData(reader, packer)).fallbackGenerator = fontGenerator;
                        fontDataList.add(data);
                        final BitmapFont font = new BitmapFont(data, data.regions, true);
                        skin.add(data.getFontFile().nameWithoutExtension(), font, BitmapFont.class);
                    }
                } catch (final IOException ex) {
                    throw new RuntimeException(ex);
                }
                initSkinHandlers();
                loadMetadata();
                initUi();
                return skin;
            } catch (final Exception ex) {
                Gdx.app.error("Skin", "Load cache", ex);
                GameApp.renderLoop.reset();
                return loadSkin(skinLoader);
            }
        }, GameApp.workerPool);
    }

    private strictfp void loadMetadata() {
        final FileHandle handle = GameAssets.graphicsDir.child("skin.metadata");
        try (DataReader reader = new DataReader(handle)) {
            // The skin description is stored encoded with a seeded cipher
            final String data = new SeededCipher(1892030L).readString(reader);
            skin.load(handle, new StringReader(data));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private strictfp void initSkinHandlers() {
        AudioController.addToSkin(skin);
        UiSkinSettings.applySkin(skinLoader, skin);
        GameApp.renderLoop.post(() -> CursorType.buildCursors(skinLoader.defaultColor));
    }

    /**
     * Rewrites the cache only when the settings came from defaults and now differ, then clears the
     * dirty mark. Preferences are saved every time.
     */
    public final strictfp void updateSkin() {
        if (skinLoader.defaulted && !UiSkinSettings.isUsingDefaults(skinLoader)) {
            saveCache();
            UiSkinSettings.setDirty(skinLoader, false);
        }
        skinLoader.save(prefsFile);
    }

    private strictfp void saveCache() {
        GameApp.workerPool.runAll(new Runnable[] {
                () -> {
                    try (DataWriter writer = new DataWriter(skinDir.child("skin.data"))) {
                        packer.write(writer);
                    } catch (IOException ex) {
                        Gdx.app.error("Skin", "Save cache", ex);
                    }
                }, () -> {
                    try (DataWriter writer = new DataWriter(skinDir.child("fonts.data"))) {
                        writer.writeVarint(fontDataList.size);
                        for (final FreeTypeBitmapFontData data : fontDataList) {
                            data.write(writer);
                        }
                    } catch (IOException ex) {
                        Gdx.app.error("Skin", "Save cache", ex);
                    }
                }});
    }

    /**
     * Skin and packer are checked for null because fonts may be disposed before any skin was
     * built.
     */
    public final strictfp void disposeFonts() {
        for (final FreeTypeBitmapFontData data : fontDataList) {
            data.dispose();
            data.generator.dispose();
        }
        fontDataList.clear();
        VisUI.dispose(false);
        if (skin != null) {
            skin.dispose();
        }
        if (packer != null) {
            packer.dispose();
        }
    }

    @Override
    public final strictfp void dispose() {
        disposeFonts();
        if (fontGenerator != null) {
            fontGenerator.dispose();
        }
        CursorType.disposeCursors();
    }
}
