/*
 * Keeps the game's shared resources behind one lazily created instance: the file roots, a shader
 * text table, an AssetManager, a skin cache, and futures for the scenario list, country codes,
 * cultures and ranking tables. initPaths must run before the instance is first built, because the
 * constructor reads graphicsDir and ScenarioList builds its folders from these roots. loadAll
 * fills the futures in parallel on the worker pool, and the getters join them, so a getter blocks
 * until its data is read and throws if reading failed. Skin lookups pick styles by the player's
 * relation to a country, the world map loads once on demand, and dispose releases everything and
 * drops the instance.
 */
package ahf.lanvinia.app;

import app.lanvinia.GeometryUtils;
import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.Culture;
import ahf.lanvinia.graphics.overlay.LandAndLakeMeshes;
import ahf.lanvinia.map.MapView;
import ahf.gdx.core.SyncExecutor;
import ahf.gdx.render.MipmapPyramid;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

public final strictfp class GameAssets {
    /**
     * Read only by initPaths, so a new value takes effect on the next initPaths call.
     */
    public static String rootPath = "";
    public static String saveDirectory = "Saved Games/Lanvinia";
    /**
     * These roots stay null until initPaths runs; every directory below is derived from them.
     */
    private static FileHandle internalRoot, externalRoot;
    public static FileHandle graphicsDir, dataDir, audioDir, i18nDir, saveDir, storeDir,
    cacheDir, localCacheDir;
    
    /**
     * Built by getInstance on first use and set back to null by dispose, after which the next
     * getInstance builds a fresh one.
     */
    private static GameAssets instance;
    
    /**
     * Set only at the end of the non-headless path of loadAll, after the model atlas and all
     * metadata futures are done.
     */
    private boolean loaded;
    
    private final CompletableFuture<PropertyMap> shaderDataFuture;
    private final AssetManager assetManager;
    private final SkinCache skinManager;
    /**
     * This future and the four table futures below are completed, normally or exceptionally, by
     * the tasks in loadAll.
     */
    private final CompletableFuture<ScenarioList> scenariosFuture = new CompletableFuture<>();
    private LandAndLakeMeshes landAndLakeMeshes;
    private MipmapPyramid tileSet;
    /**
     * Memoizes the world map load, so startWorldMapLoad starts it at most once per instance.
     */
    private CompletableFuture<Void> mapFuture;
    private final CompletableFuture<String[]> countryCodesFuture = new CompletableFuture<>();
    private final CompletableFuture<Culture[]> culturesFuture = new CompletableFuture<>();
    private final CompletableFuture<int[]> rankIndexFuture = new CompletableFuture<>();
    private final CompletableFuture<byte[]> rankDataFuture = new CompletableFuture<>();
    
    private GameAssets() {
        // Starts reading the shader table as soon as the instance exists, on the common pool
        // because no executor is given.
        shaderDataFuture = CompletableFuture.supplyAsync(() ->
        new PropertyMap(graphicsDir.child("shader.data"), 1892030L));
        assetManager = new AssetManager();
        skinManager = new SkinCache();
    }
    
    /**
     * Disposing any live instance first means the next getInstance builds one whose constructor
     * uses the new graphicsDir.
     */
    public static void initPaths() {
        if (instance != null) {
            if (instance.skinManager != null) {
                instance.skinManager.dispose();
            }
            GameAssets.dispose();
        }
        internalRoot = Gdx.files.internal(rootPath);
        graphicsDir = internalRoot.child("Graphics");
        dataDir = internalRoot.child("Data");
        audioDir = internalRoot.child("Audio");
        i18nDir = internalRoot.child("i18n");
        externalRoot = Gdx.files.external(saveDirectory);
        // Each value of getTimeoutMillis, which getGameId also returns, gets its own folder under
        // the external root, and the save cache and store sit inside it.
        saveDir = externalRoot.child(GameApp.platform.getTimeoutMillis() + "");
        storeDir = saveDir.child("store");
        // localCacheDir sits beside the per-id folders, while cacheDir below sits inside the
        // current one.
        localCacheDir = externalRoot.child(".cache");
        cacheDir = saveDir.child(".cache");
    }
    
    private static GameAssets getInstance() {
        if (instance == null) {
            instance = new GameAssets();
        }
        return instance;
    }
    
    public static long getGameId() {
        return GameApp.platform.getTimeoutMillis();
    }
    
    /**
     * Runs five reads at once: settings, the scenario list, country codes, cultures and ranking
     * tables. Each table task either completes its future or completes it exceptionally and
     * rethrows, so waiters on the table and the combined io future both see the failure.
     */
    public static CompletableFuture<Void> loadAll() {
        final GameAssets self = getInstance();
        final CompletableFuture<?> io = GameApp.workerPool.runAll(
        () -> GameApp.settings.load(),
        () -> {
            final ScenarioList list = new ScenarioList();
            // On mobile only the player's own saved scenarios are listed; elsewhere the store
            // folder is read and then the folder for format 9 under the old-scenarios folder.
            if (GameApp.isMobile()) {
                list.loadOwnFrom(ScenarioList.savedScenariosDir);
            } else {
                list.loadFrom(ScenarioList.scenariosDir);
                list.loadFrom(ScenarioList.oldScenariosDir.child("9"));
            }
            self.scenariosFuture.complete(list);
        },
        () -> {
            try (final DataReader reading = new DataReader(dataDir.child("country-code.data"))) {
                // Country codes are stored in index order, the index being MapView.toIndex of a
                // country byte.
                self.countryCodesFuture.complete(reading.readStrings());
            } catch (final IOException | RuntimeException ex) {
                self.countryCodesFuture.completeExceptionally(ex);
                throw new RuntimeException(ex);
            }
        },
        () -> {
            try (final DataReader reading = new DataReader(dataDir.child("country-culture.data"))) {
                // Layout is a count followed by one culture index per country.
                final Culture[] table = new Culture[reading.readVarInt(true)];
                for (int c = 0; c < table.length; ++c) {
                    table[c] = Culture.fromIndex(reading.readVarInt(true));
                }
                instance.culturesFuture.complete(table);
            } catch (final IOException | RuntimeException ex) {
                instance.culturesFuture.completeExceptionally(ex);
                throw new RuntimeException(ex);
            }
        },
        () -> {
            try (final DataReader reading = new DataReader(dataDir.child("ranking.data"))) {
                // Layout is a count followed by one country byte per rank position. ranking maps
                // position to country byte, and indexOf inverts it: if ranking[0] is a byte whose
                // toIndex is 7, indexOf[7] becomes 0. Every toIndex result must be below the count
                // or the write throws.
                final int[] indexOf = new int[reading.readVarInt(true)];
                final byte[] ranking = new byte[indexOf.length];
                for (int c = 0; c < ranking.length; ++c) {
                    ranking[c] = reading.readByte();
                    indexOf[MapView.toIndex(ranking[c])] = c;
                }
                instance.rankDataFuture.complete(ranking);
                instance.rankIndexFuture.complete(indexOf);
            } catch (final IOException | RuntimeException ex) {
                instance.rankDataFuture.completeExceptionally(ex);
                instance.rankIndexFuture.completeExceptionally(ex);
                throw new RuntimeException(ex);
            }
        });
        
        // Completes once all five reads and the skin cache load are done; if any fails, this fails
        // too.
        final CompletableFuture<Void> metaFuture = CompletableFuture.allOf(
        io,
        self.skinManager.loadAsync());

        if (GameApp.isHeadless()) {
            // Immediately finish assetManager loading.
            getInstance().assetManager.finishLoading();
            // The headless path returns without setting loaded.
            return metaFuture;
        }
        
        AudioController.applyAll();

        // The loader must be registered before the model atlas is queued, or the manager has no
        // loader for MapAssets.
        self.assetManager.setLoader(MapAssets.class, new MapAssetsLoader(
        new InternalFileHandleResolver()));
        self.assetManager.load(graphicsDir.child("modelAtlas.data").path(),
        MapAssets.class);
        
        // Blocks the calling thread until the model atlas is loaded.
        getInstance().assetManager.finishLoading();

        return metaFuture.thenRun(() -> instance.loaded = true);
    }
    
    public static boolean isLoaded() {
        return getInstance().loaded;
    }

    /**
     * Blocks until the shader table has been read.
     */
    public static String getDataString(final String key) {
        return getInstance().shaderDataFuture.join().get(key);
    }
    
    /**
     * Both keys name entries in the shader table whose values are passed as the vertex and
     * fragment source.
     */
    public static ShaderProgram loadShader(final String vertexShaderKey,
    final String fragmentShaderKey) {
        final PropertyMap dataTable = getInstance().shaderDataFuture.join();
        return new ShaderProgram(
        dataTable.get(vertexShaderKey),
        dataTable.get(fragmentShaderKey));
    }
    
    public static AssetManager getAssetManager() {
        return getInstance().assetManager;
    }

    /**
     * Queues the file on the asset manager; the future completes with the asset once the manager
     * has loaded it. The parameters must be those of the asset type's loader.
     */
    public static <T> CompletableFuture<T> load(final String path, final Class<T> type,
    final AssetLoaderParameters<T> parameters) {
        final CompletableFuture<T> future = new CompletableFuture<>();
        // Replaces any callback already on the parameters; the future completes only through this
        // callback, with the asset the manager holds under that file name.
        parameters.loadedCallback = (manager, fileName, loadedType) -> future.complete(manager.get(fileName, type));
        getAssetManager().load(path, type, parameters);
        return future;
    }
    
    public static ScenarioList getScenarios() {
        return getInstance().scenariosFuture.join();
    }
    
    public static boolean isScenariosReady() {
        return getInstance().scenariosFuture.isDone();
    }
    
    public static int countCountries() {
        return getInstance().countryCodesFuture.join().length;
    }
    
    /**
     * Converts the byte with MapView.toIndex and returns the country code stored at that index.
     */
    public static String getCountryNameById(final byte id) {
        return getCountryCodeAt(MapView.toIndex(id));
    }
    
    public static String getCountryCodeAt(final int index) {
        return getInstance().countryCodesFuture.join()[index];
    }
    
    public static byte getRankByte(final int index) {
        return getInstance().rankDataFuture.join()[index];
    }

    /**
     * Maps a rank position to the country index at that position.
     */
    public static int getRankIndex(final int index) {
        return MapView.toIndex(GameAssets.getRankByte(index));
    }

    public static int getRankOf(final byte countryId) {
        // An id of -1 returns -1 without touching the tables; otherwise the result is the
        // country's position in the ranking table.
        return countryId == -1 ? -1 : getRankValue(MapView.toIndex(countryId));
    }

    /**
     * @param codeValue an unsigned value.
     */
    public static int getRankValue(final int codeValue) {
        return getInstance().rankIndexFuture.join()[codeValue];
    }
    
    /**
     * Looks up the culture read from country-culture.data at MapView.toIndex(id).
     */
    public static Culture getCountry(final byte id) {
        final int c = MapView.toIndex(id);
        return getInstance().culturesFuture.join()[c];
    }

    /**
     * @return a means of caching Skins.
     */
    public static SkinCache getSkinManager() {
        // Returns null until getInstance has built the instance, so getSkin and the style methods
        // below need the instance to exist first.
        if (instance == null) {
            return null;
        }
        return instance.skinManager;
    }

    /**
     * @return the global default skin.
     */
    public static Skin getSkin() {
        return getSkinManager().getSkin();
    }

    public static LandAndLakeMeshes getLandAndLakeMeshes() {
        return getInstance().landAndLakeMeshes;
    }
    
    public static MipmapPyramid getTileSet() {
        return getInstance().tileSet;
    }

    /**
     * Resolves the style key for a country.
     */
    private static String keyFor(String key, final Country country) {
        return key + "-" + getRelationName(country);
    }

    /**
     * Joins a style key and a suffix.
     */
    private static String joinKey(String key, final String locator) {
        return key + "-" + locator;
    }
    
    /**
     * The checks run in order: no country, a United Nations country, or no usable player gives
     * "default" before any player, ally or enemy test. The result is used as a skin entry name for
     * styles and colors.
     */
    public static String getRelationName(final Country country) {
        if (country == null
        || country.isUnitedNations()
        || Country.player == null
        || Country.player.isUnitedNations()) {
            return "default";
        }
        if (country.isPlayer()) {
            return "player";
        }
        if (Country.player.isAllied(country)) {
            return "ally";
        }
        if (Country.player.isHostile(country)) {
            return "enemy";
        }
        return "neutral";
    }
    
    public static <T> T getStyle(final Country country, final Class<T> clazz) {
        return getSkinManager().getSkin().get(getRelationName(country), clazz);
    }
    
    public static <T> T getStyle(final String key,
    final Country country, final Class<T> clazz) {
        // keyFor appends the relation, so key "button" for an allied country looks up
        // "button-ally".
        return getSkinManager().getSkin().get(keyFor(key, country), clazz);
    }
    
    public static Color getColor(final Country country) {
        return getSkinManager().getSkin().get(getRelationName(country),
        Color.class);
    }
    
    public static Drawable getDrawable(final String key,
    final Country country) {
        return getSkinManager().getSkin().getDrawable(keyFor(key, country));
    }
    
    public static Drawable getOrCreateDrawable(final String key,
    final Country country) {
        return getOrCreateTintedDrawable(key, getRelationName(country));
    }
    
    /**
     * Looks up "key-colorName" first; if absent, tints the drawable named key with the Color named
     * colorName and adds it under that joined name, so later calls get the stored one. For key
     * "marker" and colorName "enemy" the entry becomes "marker-enemy".
     */
    public static Drawable getOrCreateTintedDrawable(final String key,
    final String colorName) {
        final String finalKey = joinKey(key, colorName);
        Drawable drawable = getSkinManager().getSkin().optional(finalKey,
        Drawable.class);
        if (drawable == null) {
            drawable = getSkinManager().getSkin().newDrawable(key,
            getSkinManager().getSkin().get(colorName, Color.class));
            getSkinManager().getSkin().add(finalKey, drawable, Drawable.class);
        }
        return drawable;
    }
    
    public static CompletableFuture<Void> loadWorldMap() {
        return getInstance().startWorldMapLoad();
    }
    
    private CompletableFuture<Void> startWorldMapLoad() {
        // A second call returns the same future, even one that finished with an error.
        if (mapFuture != null) {
            return mapFuture;
        }
        try {
            // Meshes and the tile pyramid load side by side; each part sends its failure to the
            // crash handler, and mapFuture completes when both are done.
            mapFuture = CompletableFuture.allOf(LandAndLakeMeshes.loadAsync().thenAccept(map -> landAndLakeMeshes = map)
            .exceptionally(GameApp.crashHandler::handle),
            MipmapPyramid.create(
            new DataReader(graphicsDir.child("World map/metadata")),
            2048.0F, 1024.0F,
            !GameApp.isMobile() && GameApp.etc1Supported ? Integer.MAX_VALUE : 3,
            (level, x, y) -> CompletableFuture.supplyAsync(
            () -> TextureData.Factory.loadFromFile(graphicsDir.child("World map/" + level)
            .child(x + "-" + y + ".etc1"), false),
            GameApp.workerPool).thenApplyAsync(data -> {
                        // Tile files are read on the worker pool, but the Texture is created on
                        // GameApp.renderLoop, since libGDX textures must be built on the thread
                        // that owns the GL context.
                        final Texture tex = new Texture(data);
                        tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
                        tex.setWrap(TextureWrap.MirroredRepeat, TextureWrap.MirroredRepeat);
                        return tex;
                    }, GameApp.renderLoop)
            ).thenAccept(t -> tileSet = t)
            .exceptionally(GameApp.crashHandler::handle));
            return mapFuture;
        } catch (IOException ex) {
            // Opening the metadata reader failed before mapFuture was assigned, so a later call
            // tries the whole load again.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Disposes of all assets.
     */
    public static void dispose() {
        // Every release step runs quietly, so one failing dispose does not stop the others.
        if (instance == null) {
            return;
        }
        SyncExecutor io = null;
        try {
            GeometryUtils.runQuietly(() -> getInstance().assetManager.dispose());
            if (!GameApp.isHeadless()) {
                GeometryUtils.runQuietly(AudioController::disposeAll);
            }
            GeometryUtils.disposeQuietly(instance.landAndLakeMeshes);
            GeometryUtils.disposeQuietly(instance.tileSet);
            // A list that never started loading (disposed before loadAll) has no IO to wait for.
            io = isScenariosReady() ? getScenarios().produce() : null;
            // Cleared before waiting on the scenario executor, so getInstance during the wait
            // builds a fresh instance instead of returning this one.
            instance = null;
            if (io != null) {
                io.awaitIdle();
                io.dispose();
            }
        } catch (final Exception ex) {
            return;
        } finally {
            // After a normal run instance is already null here and nothing happens; this only does
            // work when the try stopped before clearing it, and then getScenarios blocks until the
            // scenario list exists.
            io = instance != null && instance.scenariosFuture != null
            ? getScenarios().produce() : null;
            instance = null;
            if (io != null) {
                io.awaitIdle();
                io.dispose();
            }
        }
    }
}
