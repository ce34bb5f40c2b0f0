package ahf.gdx.serial;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.function.Consumer;

/**
 * A hashmap that stores String properties, with the ability to load and store
 * to files.
 */
public class PropertyMap extends ObjectMap<String, String> {
    
    /**
     * Used only in the error messages of loadProperties and storeProperties; loadFile and saveFile
     * work on the handle they are given.
     */
    private FileHandle file;
    
    public PropertyMap() {}
    
    public PropertyMap(FileHandle file, long seed) {
        this.file = file;
        // Loading runs during construction, so a read or decryption failure surfaces as a
        // RuntimeException from the constructor.
        loadFile(this.file, seed);
    }
    
    /**
     * Reads the properties from the reader.
     */
    private strictfp PropertyMap loadProperties(Reader reader) {
        try {
            // Loaded keys are added to the existing entries; a key already present is overwritten
            // and other keys are kept.
            PropertiesUtils.load(this, reader);
        } catch (IOException ex) {
            throw new RuntimeException("Error reading Properties: "+file, ex);
        }
        return this;
    }
    
    /**
     * Reads the properties from the file.
     * If the file is null or doesn't exist, this method does nothing.
     */
    public final strictfp PropertyMap loadFile(FileHandle fh, long seed) {
        // A null handle or a missing file leaves the map unchanged and is not an error.
        if (fh != null && fh.exists()) try {
            final DataReader stream = new DataReader(fh);
            final SeededCipher cipher = new SeededCipher(seed);
            final String val = cipher.readString(stream);
            // A null result from the cipher also leaves the map unchanged.
            if (val != null) loadProperties(new StringReader(val));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return this;
    }
    
    /**
     * Replaces the existing property with the value of the boolean converted to string.
     */
    public final strictfp PropertyMap putBoolean(String key, boolean value) {
        replaceString(key, Boolean.toString(value));
        return this;
    }
    
    /**
     * Replaces the existing property with the value of the int converted to string.
     */
    public final strictfp PropertyMap putInt(String key, int value) {
        replaceString(key, Integer.toString(value));
        return this;
    }
    
    /**
     * Replaces the existing property with the value of the float converted to string.
     */
    public final strictfp PropertyMap putFloat(String key, float value) {
        replaceString(key, Float.toString(value));
        return this;
    }
    
    /**
     * Replaces the existing property with json format of the value.
     */
    public final strictfp PropertyMap putJson(String key, Object value) {
        replaceString(key, new Json().toJson(value));
        return this;
    }
    
    /**
     * Replaces the existing property with color in rgba8888 format converted to string.
     */
    public final strictfp PropertyMap putColor(String key, Color color) {
        // Stored as a signed decimal int, so opaque white (0xFFFFFFFF) is written as "-1";
        // ifColorPresent parses it back the same way.
        return putInt(key, Color.rgba8888(color));
    }
    
    /**
     * Stores the string in the map.
     * 
     * If the value is null, the existing property is removed.
     */
    public final strictfp String replaceString(String key, String value) {
        // Every write goes through here, so storing null removes the key and returns the old value
        // rather than keeping a null entry.
        if (value == null) return remove(key);
        else return super.put(key, value);
    }
    
    /**
     * Returns the property as a float.
     */
    public final strictfp float getFloat(String key, final float defaultValue) {
        String value;
        if ((value = get(key)) == null) {
            return defaultValue;
        } else {
            // Stored text that is not a float throws NumberFormatException here instead of
            // returning the default.
            return Float.parseFloat(value);
        }
    }
    
    /**
     * Returns the property as an object in the given type by reading a json-formatted object.
     */
    public final strictfp <T> T getJson(String key, Class<T> type, T defaultValue) {
        String value;
        if ((value = get(key)) == null) {
            return defaultValue;
        } else {
            return new Json().fromJson(type, value);
        }
    }
    
    /**
     * Passes the stored text to the consumer; a missing key calls nothing.
     */
    private void ifPresent(String key, Consumer<String> consumer) {
        final String value = get(key);
        if (value != null) consumer.accept(value);
    }

    public final strictfp PropertyMap ifBooleanPresent(String key, Consumer<Boolean> consumer) {
        // Boolean.parseBoolean never throws: any text other than "true", ignoring case, reads as
        // false.
        ifPresent(key, val -> consumer.accept(Boolean.parseBoolean(val)));
        return this;
    }
    
    public final strictfp PropertyMap ifIntPresent(String key, Consumer<Integer> consumer) {
        ifPresent(key, val -> consumer.accept(Integer.parseInt(val)));
        return this;
    }
    
    public final strictfp PropertyMap ifFloatPresent(String key, Consumer<Float> consumer) {
        ifPresent(key, val -> consumer.accept(Float.parseFloat(val)));
        return this;
    }
    
    public final strictfp <T> PropertyMap ifJsonPresent(String key, Class<T> type, Consumer<T> consumer) {
        ifPresent(key, val -> consumer.accept(new Json().fromJson(type, val)));
        return this;
    }
    
    public final strictfp PropertyMap ifColorPresent(String key, Consumer<Color> consumer) {
        ifPresent(key, val -> {
            // Text outside the int range or not numeric throws NumberFormatException.
            int c = Integer.parseInt(val);
            Color color;
            Color.rgba8888ToColor(color = new Color(), c);
            consumer.accept(color);
        });
        return this;
    }
    
    /**
     * Writes the properties to the writer.
     */
    private strictfp PropertyMap storeProperties(Writer writer) {
        try {
            PropertiesUtils.store(this, writer, null);
        } catch (IOException ex) {
            throw new RuntimeException("Error writing Properties: "+file, ex);
        }
        return this;
    }
    
    /**
     * Writes the properties to the file.
     * <p>Does nothing if file is null.
     */
    public final strictfp PropertyMap saveFile(FileHandle fh, long seed) {
        if (fh == null) return this;
        // The whole property text is built in memory before the file is opened, so a formatting
        // error leaves the file untouched.
        StringWriter writer = new StringWriter();
        storeProperties(writer);
        StringBuffer buffer = writer.getBuffer();
        // try-with-resources closes the writer even when encryption throws.
        try (final DataWriter stream = new DataWriter(fh)) {
            new SeededCipher(seed).writeEncrypted(buffer.toString(), stream);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return this;
    }
    
    @Override
    public String put(String key, String value) {
        // Sends the ObjectMap put through replaceString, so a null value removes the key.
        return replaceString(key, value);
    }
    
}
