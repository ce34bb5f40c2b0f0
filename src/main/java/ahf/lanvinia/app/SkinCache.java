package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.SquadRenderer;
import ahf.gdx.core.Scaler;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.SeededCipher;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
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
import java.io.Reader;
import java.io.StringReader;
import java.util.concurrent.CompletableFuture;

/**
 * Builds the UI skin and fonts: the images of Graphics/skin.data are packed into an atlas, the
 * fonts are generated into the same pages with FreeType, and the skin metadata is read last.
 * The skin is built at every start.
 */
public final strictfp class SkinCache implements Disposable {

    final FileHandle prefsFile = GameAssets.storeDir.child("prefs.data");
    FreeTypeFontGenerator fontGenerator;
    PixmapPacker packer;
    TextSkin skin;
    private SquadRenderer squadRenderer;
    private FontFamily[] fontMetadata;
    final Array<FreeTypeBitmapFontData> fontDataList = new Array<>();
    /** Generators of the chosen font files by path, shared by the fonts made from them. */
    final ObjectMap<String, FreeTypeFontGenerator> generators = new ObjectMap<>();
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
                try (Reader reader = GameAssets.i18nDir.child("charset.properties").reader("utf-8")) {
                    PropertiesUtils.load(map, reader);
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
        skinLoader.applyDefaults();
    }

    /**
     * The fonts are looked up by name, so this runs only after fonts and skin metadata are in the
     * skin.
     */
    private strictfp void initUi() {
        this.squadRenderer = new SquadRenderer();
        VisUI.load(skin);
        // glyphs made later go straight into the page textures
        this.packer.setPackToTexture(true);
        this.fonts = Array.with(skin.getFont("bold"), skin.getFont("title"), skin.getFont("medium-big"), skin.getFont("big"));
    }

    public final strictfp Skin getSkin() {
        return skin;
    }

    public final strictfp SquadRenderer getSquadRenderer() {
        return squadRenderer;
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
     * Full build from the bundled skin.data: a varint count, then a name and a PNG per image (a
     * name ending in ".9" is a nine-patch). Work that needs the GL context runs on the render
     * loop, and each step waits for it.
     */
    private strictfp Skin loadSkin(final UiSkinSettings loader) {
        try (DataReader reader = new DataReader(GameAssets.graphicsDir.child("skin.data"))) {
            this.packer = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, false);
            this.packer.getTransparentColor().set(0, 0, 0, 0);
            for (int i = 0, n = reader.readVarInt(true); i < n; i++) {
                final String name = reader.readUtfString();
                final Pixmap image = reader.readPixmap();
                this.packer.pack(name, image);
                image.dispose();
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        final TextureAtlas atlas = CompletableFuture.supplyAsync(() -> this.packer.generateTextureAtlas(
                Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear, true), GameApp.renderLoop).join();
        this.skin = new TextSkin(atlas);
        initSkinHandlers();
        CompletableFuture.runAsync(loader::updateFontPaths, GameApp.renderLoop).join();
        loadMetadata();
        initUi();
        loader.onSkinLoaded();
        return this.skin;
    }

    /** The generator of the given font file, made once; without a family the bundled Noto Sans. */
    final strictfp FreeTypeFontGenerator generatorFor(final FontFamily family, final FontWeight style) {
        if (family == null) {
            return fontGenerator;
        }
        final String path = "Fonts/" + family.name + "/" + style.name() + ".ttf";
        FreeTypeFontGenerator generator = generators.get(path);
        if (generator == null) {
            generators.put(path, generator = new FreeTypeFontGenerator(GameAssets.graphicsDir.child(path)));
        }
        return generator;
    }

    /**
     * Does nothing unless the settings changed since the skin was built. Fonts are disposed on the
     * render loop before the skin is rebuilt.
     */
    public final strictfp CompletableFuture<Void> refreshAsync() {
        if (!skinLoader.isDirty()) {
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.runAsync(() -> {
            GameApp.renderLoop.execute(this::disposeFonts);
            GameApp.renderLoop.awaitEmpty();
            loadSkin(skinLoader);
            Channels.fontChannel.pruneDisposed();
            Scaler.DEFAULT.pruneDisposed();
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
        return CompletableFuture.supplyAsync(() -> loadSkin(skinLoader), GameApp.workerPool);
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
        skinLoader.applySkin(skin);
        GameApp.renderLoop.execute(() -> CursorType.buildCursors(skinLoader.getDefaultColor()));
    }

    /** Saves the preferences. */
    public final strictfp void updateSkin() {
        skinLoader.save(prefsFile);
    }

    /**
     * Skin and packer are checked for null because fonts may be disposed before any skin was
     * built.
     */
    public final strictfp void disposeFonts() {
        for (final FreeTypeBitmapFontData data : fontDataList) {
            data.dispose();
        }
        fontDataList.clear();
        for (final FreeTypeFontGenerator generator : generators.values()) {
            generator.dispose();
        }
        generators.clear();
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

    /** A skin whose metadata is read from text, as it is stored enciphered. */
    static final class TextSkin extends Skin {

        TextSkin(final TextureAtlas atlas) {
            super(atlas);
        }

        /** Reads the skin resources from the reader; the file resolves the paths they name. */
        final void load(final FileHandle skinFile, final Reader reader) {
            getJsonLoader(skinFile).fromJson(Skin.class, reader);
        }
    }
}
