/*
 * Holds the identifying details of a saved best-win record and round-trips them through a
 * DataWriter and a DataReader. The reading constructor consumes fields in exactly the order write
 * emits them, so the two must change together. Equality compares every field except the timestamp.
 */
package ahf.lanvinia.app;

import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

public final class BestWinMetadata {
    public int version;
    public long fileID;
    public long userId;
    public byte country;
    public long creationDate;
    public int days;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis in the value constructor
     * and restored as stored when read back; equals ignores it.
     */
    private long timestamp;

    public BestWinMetadata(int version, long fileID, long userId, byte country, long creationDate, int days) {
        this.version = version;
        this.fileID = fileID;
        this.userId = userId;
        this.country = country;
        this.creationDate = creationDate;
        this.days = days;
        timestamp = System.currentTimeMillis();
    }

    public BestWinMetadata(DataReader in) {
        version = in.readVarInt(true);
        // A non-positive version stops reading here and leaves every later field at zero.
        if (version <= 0) return;
        fileID = in.readLong();
        userId = in.readLong();
        country = in.readByte();
        creationDate = in.readLong();
        days = in.readVarInt(true);
        timestamp = in.readLong();
    }

    public final void write(DataWriter out) throws IOException {
        out.writeVarint(version);
        out.writeLong(fileID);
        out.writeLong(userId);
        out.writeByte(country);
        out.writeLong(creationDate);
        out.writeVarint(days);
        out.writeLong(timestamp);
    }

    @Override
    public final int hashCode() {
        // Uses the low 32 bits of creationDate, e.g. 0x100000005 hashes to 5. This agrees with
        // equals, which requires a matching creationDate.
        return (int) creationDate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        var other = (BestWinMetadata) obj;
        if (country != other.country)
            return false;
        if (creationDate != other.creationDate)
            return false;
        if (days != other.days)
            return false;
        if (fileID != other.fileID)
            return false;
        if (userId != other.userId)
            return false;
        if (version != other.version)
            return false;
        return true;
    }

    @Override
    public final String toString() {
        return "BestWinMetadata [version=" + version + ", fileID=" + fileID + ", userid=" + userId + ", country="
            + country + ", creationDate=" + creationDate + ", days=" + days + ", timestamp=" + timestamp + "]";
    }
}
