package ahf.lanvinia.map;

import com.badlogic.gdx.utils.IntSet;

import app.lanvinia.GameApp;
import ahf.lanvinia.conquest.Conquest;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.ProvinceControl;
import ahf.gdx.core.UiUtil;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.render.ByteTexture;
import ahf.gdx.render.ByteTextureData;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

/**
 * The WorldMap class represents a world map that manages various data layers including population and economy.
 * It is designed to load, manage, and provide access to data related to terrain, slope, population density, and economy.
 */
public final strictfp class WorldMap implements Disposable {
    /**
     * The {@code dataMap} field holds the per-pixel byte data of the map (levels, area weights and owners).
     */
    private ByteTextureData dataMap;
    /**
     * The {@code texture} field is the GPU texture created from {@link #dataMap}; it stays null when running headless.
     */

    private ByteTexture texture;

    /**
     * Represents the population ledger maintained in the world map.
     */
    private PopulationLedger population;

    /**
     * The {@code economy} represents an instance of the {@link EconomyLedger} class, which manages the economy data of the
     * map.
     */
    private EconomyLedger economy;


    /**
     * This variable represents a 2D byte array that stores a map of terrain data for the world map.
     * The size of the array is 2048 x 1024, where each cell represents a specific terrain type.
     * Terrain types are represented by byte values.
     */
    private byte[][] terrainMap;
    /**
     * The {@code slopeMap} field represents a two-dimensional byte array that stores slope values for a map.
     * Each element in the array corresponds to the slope value at a specific location on the map.
     * The array is initialized with dimensions 2048 x 1024.
     *
     * @see WorldMap
     */
    private byte[][] slopeMap;

    /**
     * Creates a new instance of the WorldMap class.
     * This constructor loads the necessary data files and initializes the required fields of the WorldMap object.
     * The terrain and slope maps are loaded asynchronously using worker threads.
     *
     * @param mapFolder The folder containing the map data files.
     */
    public WorldMap(FileHandle mapFolder) {
        // The terrain and slope maps load on worker threads while this thread reads the data map
        // and both ledgers. The constructor ends by joining this future, so neither array is
        // complete until then.
        var slopeMapFuture = GameApp.workerPool.runAll(
                () -> terrainMap = loadByteMap(mapFolder.child("terrainMap.data")),
                () -> slopeMap = loadByteMap(mapFolder.child("slopeMap.data"))
        );
        dataMap = ByteTextureData.load(mapFolder.child("dataMap.data"));
        // The GPU texture can only be created on the render loop. It stays null until that posted
        // task runs, and it is always null when headless. bindTexture throws until it is set.
        if (!GameApp.isHeadless())
            GameApp.renderLoop.execute(() -> this.texture = new ByteTexture(this.dataMap));
        // The metadata file starts with the country count as a varint. Each ledger then reads its
        // own per-country block, population first and economy second. save writes the blocks in
        // the same order, so swapping the two calls here or there would misread every value.
        try (DataReader dataMapMeta = new DataReader(mapFolder.child("dataMap.metadata"))) {
            int numCountries = dataMapMeta.readVarInt(true);
            population = new PopulationLedger();
            population.load(mapFolder.child("population.data"), dataMapMeta, numCountries);
            // Each ledger is published on its LayerType constant so that layer can bind its
            // texture. dispose clears both.
            LayerType.POPULATION.ledger = population;
            economy = new EconomyLedger();
            economy.load(mapFolder.child("economy.data"), dataMapMeta, numCountries);
            LayerType.ECONOMY.ledger = economy;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        slopeMapFuture.join();
    }

    /**
     * Loads a byte map from a file.
     *
     * @param file   The file containing the byte map data.
     * @return The loaded byte map as a two-dimensional array of bytes.
     */
    private static byte[][] loadByteMap(FileHandle file){
        // The file must hold at least 2048 * 1024 = 2,097,152 bytes, read column by column. All
        // 1024 y values for x = 0 come first, then those for x = 1, so the byte for (x, y) sits at
        // offset x * 1024 + y.
        var map = new byte[2048][1024];
        try (var reader = new DataReader(file)) {
            for (int x = 0; x < 2048; x++) {
                for (int y = 0; y < 1024; y++) {
                    map[x][y] = reader.readByte();
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return map;
    }

    /**
     * Saves the map data to a folder.
     *
     * @param mapFolder The folder where the map data will be saved.
     */
    public final void save(FileHandle mapFolder) {
        var dataMapFile = mapFolder.child("dataMap.data");
        try (var writer = new DataWriter(dataMapFile)) {
            dataMap.write(writer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try (var writer = new DataWriter(mapFolder.child("dataMap.metadata"))) {
            // load reads this count back as numCountries and sizes each ledger's per-country
            // arrays with it.
            writer.writeVarint(GameApp.mapView.getCountries().length);
            population.save(mapFolder.child("population.data"), writer);
            economy.save(mapFolder.child("economy.data"), writer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final PopulationLedger getPopulation() { return population; }

    /**
     * Retrieves the {@code EconomyLedger} instance associated with the economy of the {@code WorldMap} class.
     *
     * @return The {@code EconomyLedger} instance.
     */
    public final EconomyLedger getEconomy() { return economy; }

    public final double populationAt(int x, int y) { return population.getTotalAt(x, y); }

    /**
     Returns the total economic value at the specified location in the World Map.

     @param x the x-coordinate of the location
     @param y the y-coordinate of the location

     @return the total economic value at the given location
     */
    public final double economyAt(int x, int y) { return economy.getTotalAt(x, y); }

    /**
     Retrieves the slope value at a specific coordinate on the map.

     @param x The x-coordinate of the location.
     @param y The y-coordinate of the location.

     @return The slope value at the specified coordinate.
     */
    public final byte slopeAt(int x, int y) { return slopeMap[x][y]; }

    /**
     * Retrieves the terrain value at a given location.
     *
     * @param x The x-coordinate of the location.
     * @param y The y-coordinate of the location.
     * @return The terrain value as a byte.
     */
    public final byte terrainAt(int x, int y) { return terrainMap[x][y]; }


    /**
     * Gets the land cover at a specific location.
     *
     * @param x The x-coordinate of the location.
     * @param y The y-coordinate of the location.
     * @return The {@link LandCover} enum representing the land cover at the location.
     */
    public final LandCover landCoverAt(int x, int y) { return LandCover.fromCode(terrainAt(x, y)); }

    /**
     * Sets the land cover at the given coordinates in the world map.
     *
     * @param x The x-coordinate of the land.
     * @param y The y-coordinate of the land.
     * @param landCover The new land cover to be set.
     */
    public final void setLandCover(int x, int y, LandCover landCover) { terrainMap[x][y] = (byte) (landCover.ordinal() + 1); }

    /**
     * Gets the data map index of the cell at the specified coordinates (x, y).
     * The layer argument is ignored; layer 0 is always used.
     *
     * @param x     the x-coordinate of the cell.
     * @param y     the y-coordinate of the cell.
     * @param layer ignored.
     *
     * @return the data map index of the specified cell.
     */
    public final int dataValueAt(int x, int y, int layer) {
        // Returns the index of channel 0 of the pixel, not its value. addToDataValue accepts it,
        // and transfer reads the owner byte at index + 2 of the same index.
        return dataMap.getIndex(x, y, 0);
    }

    private int levelAt(int x, int y, int layer) {
        // Java bytes are signed, so the unsigned read keeps levels in 0..255.
        return UiUtil.unsigned(dataMap.getByte(dataMap.getIndex(x, y, 0)));
    }

    /**
     * Adds a given value to the data value at the specified index in the data map.
     * The result is clamped to the range of 0 to 255, and set as the new value at the given index.
     *
     * @param dataIndex the index of the value in the data map.
     * @param valueToAdd the value to be added to the data value.
     *
     * @return the resulting data value after the addition, clamped to the range of 0 to 255.
     */
    public final int addToDataValue(int dataIndex, int valueToAdd) {
        // Clamping stops the byte from wrapping. A stored 250 (signed -6) plus 10 becomes 255, not
        // 4. A stored 40 plus -300 becomes 0.
        int newDataValue = MathUtils.clamp(UiUtil.unsigned(dataMap.getByte(dataIndex)) + valueToAdd, 0, 255);
        dataMap.setByte(dataIndex, (byte) newDataValue);
        return newDataValue;
    }

    /**
     * Channel 2 is the raw, signed owner byte. transfer compares it directly with
     * Country.getIndex().
     */
    public final byte getFlag(int x, int y) { return dataMap.getPixelByte(x, y, 2); }

    public final int getLevel(int x, int y) { return levelAt(x, y, 0); }

    /**
     * Same clamped update as addToDataValue, but addressed by coordinates on channel 0.
     */
    public final int addToLevel(int x, int y, int value) {
        int dataIndex = dataMap.getIndex(x, y, 0);
        int newDataValue = MathUtils.clamp(UiUtil.unsigned(dataMap.getByte(dataIndex)) + value, 0, 255);
        dataMap.setByte(dataIndex, (byte) newDataValue);
        return newDataValue;
    }

    /**
     Sets the data value of a specific cell in the map.

     @param x          the x coordinate of the cell
     @param y          the y coordinate of the cell
     @param dataValue the new data value to set
     */
    public final void setDataValue(int x, int y, byte dataValue) { dataMap.setPixelByte(x, y, 0, dataValue); }


    /**
     Transfers the tile at the given location, with its population and economy, from one country to another.

     @param x       The x-coordinate of the location.
     @param y       The y-coordinate of the location.
     @param enemy   The country taking the tile.
     @param country The country losing the tile.
     @param record  The conquest record to update, may be null.

     @return {@code true} if the transfer was successful, {@code false} otherwise.
     */
    public final synchronized boolean transfer(int x, int y, Country enemy, Country country, Conquest record) {
        // An inactive country can never take tiles.
        if (!enemy.isActive()) return false;

        int index = dataMap.getIndex(x, y, 0);
        // Nothing changes unless the tile still belongs to the losing country. A second transfer
        // of the same tile therefore returns false.
        if (dataMap.getByte(index + 2) != country.getIndex()) return false;

        // Both ledgers move before the owner byte changes. The economy transfer returns the cell's
        // value at the loser's price, and that is what counts as GDP captured.
        population.transfer(x, y, enemy, country);
        double totalTransfer = economy.transfer(x, y, enemy, country);
        if (record != null) record.gdpCaptured += totalTransfer;
        dataMap.setByte(index + 2, enemy.getIndex());
        // Channel 1 holds the tile's area weight as an unsigned fraction. The same amount is taken
        // from one country and given to the other, so the total area is conserved.
        byte pixel = dataMap.getPixelByte(x, y, 1);
        float number = UiUtil.unsignedFraction(pixel);
        country.getLayers().updateValue(number, BasicOperator.SUB);
        enemy.getLayers().updateValue(number, BasicOperator.ADD);
        // The same packed key is used by both province sets and by ProvinceControl.
        int coords = MapView.pack(x, y);
        country.getLayers().deselect(coords);
        enemy.getLayers().select(coords);

        GameApp.territoryGrid.removeInfluence(x, y, country.getIndex());
        GameApp.territoryGrid.addInfluence(x, y, enemy.getIndex());

        ProvinceControl.transferProvince(enemy, country, coords);

        var labelPlacer = country.getLayers().getRenderer();
        if (labelPlacer != null) {
            labelPlacer.resize(x, y);
        }

        // Losing the last tile defeats the country and skips the center check. Otherwise the
        // center is moved only when it sat in this tile. Centers are stored at cell + 0.5, so tile
        // (10, 20) matches a center of (10.5, 20.5).
        if (country.getLayers().size() <= 0) {
            country.defeat();
        } else if (country.getCenter().epsilonEquals(x + 0.5F, y + 0.5F, 0.5F)) {
            // The lost tile held the center: move it to the country's most populated remaining tile
            int biggestX = (int) country.getCenter().x;
            // If no remaining tile qualifies, the old center is kept.
            int biggestY = (int) country.getCenter().y;

            // Starting at negative infinity lets the first owned tile win even when its population
            // is 0. On ties the earlier tile in iteration order is kept.
            double biggestPop = Double.NEGATIVE_INFINITY;
            PopulationLedger layerData = this.population;
            IntSet.IntSetIterator iterator = country.getLayers().getSelected().iterator();
            while (iterator.hasNext) {
                int prov = iterator.next();
                int provX = MapView.unpackX(prov);
                int provY = MapView.unpackY(prov);
                // Tiles in the set whose owner byte names another country are ignored.
                if (this.getFlag(provX, provY) == country.getIndex()) {
                    double value = layerData.getDataValue(provX, provY);
                    if (value > biggestPop) {
                        biggestPop = value;
                        biggestX = provX;
                        biggestY = provY;
                    }
                }
            }

            // The + 0.5 puts the center in the middle of the cell, matching the check above.
            country.getCenter().set(biggestX + 0.5F, biggestY + 0.5F);
            country.getAi().getBlackboard().currentNation = enemy;
        }

        // Runs only after ownership, ledgers, area and center are all updated.
        GameApp.mapView.markDirty();

        return true;
    }

    /**
     * Binds the texture associated to the world map to the specified texture unit.
     * <p>
     * This method must be called on the render thread.
     *
     * @param unit The texture unit to bind to.
     */
    public final void bindTexture(int unit) {
        texture.bind(unit);
    }

    /**
     Disposes the resources used by the WorldMap object.

     This method should be called when the WorldMap object is no longer needed to free up system resources.
     After calling this method, the WorldMap object should not be used further.
     */
    @Override
    public final void dispose() {
        // The texture is null when headless or when the render loop never ran the creation task.
        if (texture != null) texture.dispose();
        population.dispose();
        economy.dispose();
        // Clearing the layers makes LayerType.bindTexture a no-op after disposal.
        LayerType.ECONOMY.ledger = null;
        LayerType.POPULATION.ledger = null;
    }
}
