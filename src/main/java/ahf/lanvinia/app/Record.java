/*
 * Immutable entry read in a fixed order: match id and state hash as longs, then a kind byte, then
 * influence and strength as floats.
 */
package ahf.lanvinia.app;

import ahf.gdx.serial.DataReader;

public strictfp class Record {

	private final long matchId;
	private final long stateHash;

	private final byte kind;
	private final float influence;
	private final float strength;

	public Record(DataReader reader) {
		matchId = reader.readLong();
		stateHash = reader.readLong();
		kind = reader.readByte();
		influence = reader.readFloat();
		strength = reader.readFloat();
	}

	public long getMatchId() {
		return matchId;
	}

	public long getStateHash() {
		return stateHash;
	}

	public byte getKind() {
		return kind;
	}

	public float getInfluence() {
		return influence;
	}

	public float getStrength() {
		return strength;
	}
}
