/*
 * Holds one named area with a fixed value, read from and written to a data stream in the same
 * order: a Base64-encoded name, then the float value; the id is supplied by the caller and not
 * written. Code in the same package sets the owned and lost shares and fills the neighbor and
 * border maps; the remaining and overlap methods derive amounts from the value minus those shares.
 */
package ahf.lanvinia.app;

import it.unimi.dsi.fastutil.objects.Object2FloatLinkedOpenHashMap;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.MessageWriter;

import com.badlogic.gdx.utils.Base64Coder;

import java.io.IOException;

public final class Province implements MessageWriter {
    private final byte id;
    private final String name;
    private final float value;
    float ownedShare, lostShare;

    /**
     * Keyed by Province with a float per entry; the linked maps keep insertion order when
     * iterated, and the getters below return these same maps.
     */
    final Object2FloatLinkedOpenHashMap<Province> neighbors = new Object2FloatLinkedOpenHashMap<>(), borders
    = new Object2FloatLinkedOpenHashMap<>();

    /**
     * Reads a Province from the data stream.
     */
    public Province(final byte id, final DataReader reading) {
        this.id = id;
        name = Base64Coder.decodeString(reading.readUtfString());
        value = reading.readFloat();
    }

    @Override
    public final strictfp void send(final DataWriter writer) throws IOException {
        writer.writeString(Base64Coder.encodeString(name));
        writer.writeFloat(value);
    }

    public final strictfp byte getId() {
        return id;
    }
    
    public final strictfp String getName() {
        return name;
    }
    
    public final strictfp float getValue() {
        return value;
    }
    
    public final strictfp Object2FloatLinkedOpenHashMap<Province> getNeighbors() {
        return neighbors;
    }

    public final strictfp Object2FloatLinkedOpenHashMap<Province> getBorders() {
        return borders;
    }

    public final strictfp float getOwnedShare() {
        return ownedShare;
    }
    
    public final strictfp float getLostShare() {
        return lostShare;
    }

    public final strictfp float getRemaining() {
        return value - ownedShare;
    }
    
    public final strictfp float getRemainingAfterLoss() {
        return value - lostShare;
    }
    
    public final strictfp float overlapWith(final Province other) {
        // Takes the smaller of what this province keeps after its loss and what the other still
        // has unowned: value 10 with loss 4 gives 6, the other at 8 with 5 owned gives 3, so the
        // result is 3.
        return Math.min(getRemainingAfterLoss(), other.getRemaining());
    }
}
