package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import ahf.gdx.math.FastMath;
import ahf.gdx.math.op.FloatBinaryOp;
import ahf.gdx.render.FloatTexture;
import ahf.gdx.render.FloatTextureData;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

import java.io.IOException;

/**
 * Class ResourceLedger is an abstract class that manages a ledger of resources.
 * It provides methods to load, save, update, and transfer resources between countries.
 *
 * Note: This class implements the Disposable interface, which allows for deallocation of resources.
 */
public abstract strictfp class ResourceLedger implements Disposable {
    /**
     * The {@code values} variable holds the summed map value of each country, indexed by country.
     *
     * @see ResourceLedger
     */
    private double[] values;
    /**
     * The maxima array represents the maximum values for each country in the ResourceLedger.
     * Each element in the array corresponds to a country and stores the maximum value associated with it.
     *
     * @see ResourceLedger
     */
    private float[] maxima;


    /**
     * Represents a texture used for a resource in a game.
     *
     * @see FloatTexture
     */
    protected FloatTexture texture;
    /**
     * This variable dataStore represents a FloatTextureData object.
     * It is used to store and manage the texture data of a resource in a ledger.
     *
     * @see FloatTextureData
     */
    private FloatTextureData dataStore;

    /**
     * Accumulated change that is applied by {@link #flush()}.
     */
    private float pending;

    /**
     * Package-private, so only subclasses in this package can exist.
     */
    ResourceLedger() {}

    /**
     Loads the data for the resource ledger.

     @param file         the FileHandle object representing the file to load the data from
     @param metaReader   the DataReader object used to read the associated metadata for the file
     @param countryCount the number of countries to load data for
     */
    public final strictfp void load(FileHandle file, DataReader metaReader, int countryCount) {
        // The texture is created later on the render loop, and never when headless. dispose
        // handles both cases.
        dataStore = FloatTextureData.load(file);
        if (!GameApp.isHeadless())
            GameApp.renderLoop.execute(() -> this.texture = new FloatTexture(this.dataStore));
        // Each country's metadata entry is a float maximum followed by a double value. save writes
        // them in the same interleaved order.
        maxima = new float[countryCount];
        values = new double[countryCount];
        for (int i = 0; i < countryCount; i++) {
            maxima[i] = metaReader.readFloat();
            values[i] = metaReader.readDouble();
        }
    }

    /**
     Saves the resource ledger data to a file.

     @param file the FileHandle representing the file where the resource ledger will be saved
     @param metaWriter the DataWriter used to write the metadata of the resource ledger

     @throws IOException throws IOException if an I/O error occurs while writing the metadata

     @see FileHandle
     @see DataWriter
     */
    public final strictfp void save(FileHandle file, DataWriter metaWriter) throws IOException {
        try (var writer = new DataWriter(file)) {
            dataStore.write(writer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Writes values.length entries, the count fixed at load time.
        for (int i = 0; i < values.length; i++) {
            metaWriter.writeFloat(maxima[i]);
            metaWriter.writeDouble(values[i]);
        }
    }

    /**
     Updates the value at the specified position in the data store using a binary operator.

     @param x             The x coordinate of the position to update.
     @param y             The y coordinate of the position to update.
     @param valueToApply  The value to apply to the existing value at the position.
     @param op            The binary operator to use for updating the value.

     @return The updated value at the specified position.
     */
    public final synchronized strictfp float update(int x, int y, float valueToApply, FloatBinaryOp op) {
        int index = dataStore.getIndex(x, y);
        float oldValue = dataStore.getFloat(index);
        float newValue = op.apply(oldValue, valueToApply);
        // A result below 0.001 or non-finite leaves the cell, the totals and the pending change
        // untouched, and the old value is returned.
        if (newValue < 0.001f || FastMath.isNotFinite(newValue)) return oldValue;
        dataStore.setFloat(index, newValue);
        Country country = GameApp.mapView.countryAtCell(x, y);
        int countryIndex = country.getArrayIndex();
        // The cell change is converted into the country's amount in proportion to its total. With
        // a total of 200, an amount of 1000 and a change of +2, the result is 2 / 200 * 1000 = 10.
        // A total of 0 yields infinity or NaN, which the next line rejects.
        double changeScalar = (newValue - oldValue) / this.values[countryIndex] * getAmount(country);
        if (FastMath.isNotFinite(changeScalar)) return oldValue;
        this.applyAmount(country, changeScalar);
        // Decreases also accumulate here, and flush applies only a positive net sum.
        this.pending += changeScalar;
        this.values[countryIndex] += newValue - oldValue;
        // Maxima only ever grow.
        maxima[countryIndex] = Math.max(newValue, maxima[countryIndex]);
        return newValue;
    }

    /**
     Transfers resources from one country to another.

     @param x       The x-coordinate of the location.
     @param y       The y-coordinate of the location.
     @param enemy   The country to transfer resources to.
     @param country The country transferring resources.

     @return The amount of resources transferred.
     */
    protected final synchronized strictfp double transfer(int x, int y, Country enemy, Country country) {
        int index = dataStore.getIndex(x, y);
        float oldValue = dataStore.getFloat(index);
        // The cell is valued at the loser's price and rewritten in the winner's units. A value of
        // 10 at loser price 3 gives 30. At winner price 2 the cell becomes 15. The loser's total
        // falls by 10, the winner's rises by 15, and an amount of 30 moves each way.
        double priceGain = oldValue * getPrice(country);
        // A tiny or non-finite transfer moves nothing and returns 0. WorldMap.transfer still
        // changes the tile's owner.
        if (priceGain < 0.001f || FastMath.isNotFinite(priceGain)) return 0;
        float gain = (float) (priceGain / getPrice(enemy));
        if (gain < 0.001f || FastMath.isNotFinite(gain)) return 0;
        int enemyIndex = enemy.getArrayIndex();
        int countryIndex = country.getArrayIndex();
        this.values[countryIndex] -= oldValue;
        this.values[enemyIndex] += gain;
        this.applyAmount(country, -priceGain);
        this.applyAmount(enemy, priceGain);
        dataStore.setFloat(index, gain);
        // The loser's maximum is not lowered.
        this.maxima[enemyIndex] = Math.max(gain, maxima[enemyIndex]);
        return priceGain;
    }

    /**
     Get the value of the specified country.

     @param country The country for which to get the value.

     @return The value of the specified country.
     */
    public final strictfp double getValue(Country country) {
        // The United Nations always reports 0.
        if (country.isUnitedNations()) return 0;
        return this.values[country.getArrayIndex()];
    }

    /**
     Retrieves the value for a given country id.

     @param id The id of the country to retrieve the value for. If set to -1, the method returns 0.

     @return The value for the given country id.
     The value is calculated by looking up the value in the "values" array at the index of the converted ID.
     */
    public final strictfp double getValue(byte id) {
        // -1 means no owner. Any other byte is read unsigned, giving indexes 0..255.
        if (id == -1) return 0;
        return this.values[MapView.toIndex(id)];
    }

    /**
     Gets the price of a country's resource.

     @param country The country for which to calculate the price.

     @return The price, calculated as the amount divided by the country's value, or 1 if that value is near zero.
     */
    public final strictfp double getPrice(Country country) {
        double total = this.getValue(country);
        // A total below 0.001 gives a price of 1, which avoids dividing by zero.
        if (total < 0.001f) return 1;
        return this.getAmount(country) / total;
    }

    /**
     Retrieves the data value at the given coordinates from the model.

     @param x The x-coordinate of the data value to retrieve.
     @param y The y-coordinate of the data value to retrieve.

     @return The data value at the given coordinates.
     */
    public final strictfp float getDataValue(int x, int y) { return dataStore.getPixel(x, y); }

    /**
     Calculates the total value at the given coordinates by multiplying the data value with the owning country's price.

     @param x The x-coordinate of the data value.
     @param y The y-coordinate of the data value.

     @return The total value at the given coordinates.
     */
    public final strictfp double getTotalAt(int x, int y) { return this.getDataValue(x, y) * getPrice(GameApp.mapView.countryAtCell(x, y)); }

    /**
     Returns the maximum value for a given country.

     @param country The country for which to retrieve the maximum value.

     @return The maximum value for the given country.
     */
    public final strictfp float getMaximum(Country country) { return maxima[country.getArrayIndex()]; }

    /**
     Retrieves the amount for a specific country.

     @param country The country to retrieve the amount for.

     @return The amount for the specified country as a double value.
     */
    protected abstract double getAmount(Country country);

    /**
     Applies the specified amount to a country.

     @param country the country to apply the amount to
     @param amount  the amount to apply to the country
     */
    protected abstract void applyAmount(Country country, double amount);


    /**
     * Passes the pending change to {@link #applyScale(float)} if it is positive, then resets it.
     */
    public final strictfp void flush() {
        float scale;
        synchronized (this) {
            scale = pending;
            pending = 0;
        }
        // A negative or zero net change is discarded, but it is still reset.
        if (scale > 0) applyScale(scale);
    }

    /**
     Applies a scale to the value.

     Subclasses implement their own scale application logic. The scale parameter
     represents the scaling factor to apply to the value.

     @param scale The scaling factor to apply to the value.
     */
    protected abstract void applyScale(float scale);


    /**
     * Subtracts the step from the limit, but never removes more than half of the limit.
     *
     * @param limit The current value.
     * @param step  The requested step.
     *
     * @return The value after the step.
     */
    protected static strictfp double limitStep(double limit, double step) {
        // A reduction is capped at half the limit. With a limit of 100, a step of 30 gives 70 and
        // a step of 80 gives 50. A negative step raises the value whenever the limit is positive.
        if (step * 2 > limit) return limit / 2;
        return limit - step;
    }

    /**
     This method is called to release any resources held by the object.

     @see Disposable
     */
    @Override
    public strictfp void dispose() {

        if(texture != null) texture.dispose();
    }
}
