/*
 * Keeps a match's Province entries, keyed by country index byte, along with running trade totals;
 * send writes them in the order the reading constructor reads them. It also runs a yearly check
 * across peers. On every 365th turn, checkDesync stores a population snapshot, broadcasts it with
 * the match creation time and year, and judges the previous year's tally, while receiveCheck
 * compares incoming snapshots with the stored ones and counts the results. Both check methods lock
 * this object because they share snapshots and checks.
 */
package ahf.lanvinia.app;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.command.SyncType;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.serial.ExposedByteStream;
import ahf.gdx.serial.MessageWriter;
import ahf.gdx.serial.NodeRoot;

import it.unimi.dsi.fastutil.bytes.Byte2ObjectMap;
import it.unimi.dsi.fastutil.bytes.Byte2ObjectOpenHashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.compression.CRC;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public final strictfp class MatchState implements MessageWriter {

	private final SavedScenario owner;
	private final Byte2ObjectOpenHashMap<Province> relations;

	private float totalTrade;
	/**
	 * Highest Province value seen while reading; a freshly created state leaves it at 0.
	 */
	private float peak;
	private float multiplier = 1f;

	private final Array<DataReader> snapshots = new Array<>();
	private final Array<Tally> checks = new Array<>();
	private final CRC crc = new CRC();

	MatchState(SavedScenario owner) {
		this.owner = owner;
		this.relations = new Byte2ObjectOpenHashMap<>();
	}

	public MatchState(SavedScenario owner, DataReader reader) {
		this.owner = owner;
		int l = reader.readVarInt(true);
		relations = new Byte2ObjectOpenHashMap<>(l);

		for (int i = 0; i < l; i++) {
			byte key = reader.readByte();
			Province province = new Province(key, reader);
			peak = Math.max(peak, province.getValue());
			relations.put(key, province);
		}
		totalTrade = reader.readFloat();
		multiplier = reader.readFloat();
	}

	@Override
	public final void send(DataWriter writer) throws IOException {
		writer.writeVarint(relations.size());
		Iterator iterator = relations.byte2ObjectEntrySet().fastIterator();
		while (iterator.hasNext()) {
			Byte2ObjectMap.Entry province = (Byte2ObjectMap.Entry) iterator.next();
			writer.writeByte(province.getByteKey());
			((Province) province.getValue()).send(writer);
		}
		writer.writeFloat(totalTrade);
		writer.writeFloat(multiplier);
	}

	public final Collection<Province> getProvinces() {
		return relations.values();
	}

	public final Province getRelation(Country neighbor) {
		return relations.get(neighbor.getIndex());
	}

	public final float getTotalTrade() {
		return totalTrade;
	}

	public final float getPeak() {
		return peak;
	}

	public final float getMultiplier() {
		return multiplier;
	}

	public final Object describe(Country country) {
		String countryName = country.getDisplayName();
		Province province = getRelation(country);
		// A country with a province entry gets its name prefixed: province name "A" and country
		// "B" give "[A] B".
		return province == null ? countryName : new StringBuilder("[").append(province.getName()).append("] ").append(countryName).toString();
	}

	public final void transfer(Country toCede, Country toReceive, float height) {
		Province ceded = getRelation(toCede);
		Province received = getRelation(toReceive);

		// Both countries must have entries. The same height is added to each side's map and share
		// and to totalTrade, so a height of 5 raises totalTrade by 5.
		received.borders.addTo(ceded, height);
		received.lostShare += height;

		ceded.neighbors.addTo(received, height);
		ceded.ownedShare += height;

		totalTrade += height;
	}

	public final synchronized boolean checkDesync() {
		// Runs only on turns that are multiples of 365, each taken as a year boundary, so turn 730
		// is year 2.
		if (GameApp.engine.getTurn() % 365 != 0) {
			return false;
		}
		int year = GameApp.engine.getTurn() / 365;
		// One double per country in map order, 0 for inactive countries; snapshotsMatch reads back
		// the same number of values.
		ExposedByteStream stateStream = NodeRoot.visit(writer -> {
			for (Country country: GameApp.mapView.getCountries()) {
				double population = 0d;
				if (country.isActive()) {
					population = country.getEconomy().getPopulation();
				}
				writer.writeDouble(population);
			}
		}).getNode();

		// The checked payload puts the match creation time and year before the snapshot, which are
		// the fields receiveCheck reads back.
		ExposedByteStream checkStream = NodeRoot.visit(writer -> {
			writer.writeLong(owner.getCreatedTime());
			writer.writeVarint(year);
			stateStream.writeTo(writer);
		}).getNode();
		if (year >= snapshots.size) snapshots.setSize(year + 1);
		snapshots.set(year, stateStream.asReader());

		// The header carries the sync type and the CRC digest of the payload, and the payload is
		// sent along with it.
		Dispatcher.broadcast.transmitMessage(NodeRoot.visit(writer -> {
			writer.writeVarint(SyncType.SYNC_CHECK.ordinal());
			writer.writeSignedVarint(checkStream.computeChecksum(crc).GetDigest());
		}).getNode(), checkStream);

		// The verdict is about the year before, whose tally has had a full year of turns to
		// collect peer answers.
		int previousYear = year - 1;
		if (previousYear < 0 || previousYear >= checks.size) {
			return false;
		}
		Tally tally = checks.get(previousYear);
		if (tally != null) {
			// A year counts as synced when nothing was rejected or when accepted / (rejected + 1)
			// exceeds 0.66. For example, 3 accepted and 1 rejected give 1.5 and pass, while 1
			// accepted and 1 rejected give 0.5 and fail.
			boolean synced = tally.rejected <= 0 || tally.accepted / ((float) tally.rejected + 1) > 0.66f;
			if (!synced) {
				Gdx.app.error("SYNC FAILED", new StringBuilder("Unsynchronized state detected for match ")
					.append(owner.getCreatedTime()).append(" day ").append(GameApp.engine.getTurn() - 365).append(": ").append(tally).toString());
				return true;
			}
		}
		return false;
	}

	public final synchronized void receiveCheck(DataReader message) {
		// The sender's checksum is compared with the CRC that message.checksum computes, and a
		// mismatch drops the message before any tally changes.
		int checkSum = message.readVarInt(false);
		int crcResult = message.checksum(crc);
		if (checkSum != crcResult) {
			Gdx.app.error("CHECK", "Corrupted check data: crc doesn't match");
			return;
		}

		long matchId = message.readLong();
		if (owner.getCreatedTime() != matchId) {
			return;
		}
		int day = message.readVarInt(true);
		if (day < 0 || day >= snapshots.size) {
			return;
		}
		DataReader snapshot = snapshots.get(day);
		if (snapshot == null) {
			return;
		}
		// Rewinds the stored snapshot so it can be compared again against each peer's check.
		snapshot.getBuffer().position(0);
		if (day >= checks.size) checks.setSize(day + 1);
		Tally tally = checks.get(day);
		if (tally == null) checks.set(day, tally = new Tally((byte) 0));
		if (snapshotsMatch(snapshot, message)) {
			tally.accepted++;
		} else {
			tally.rejected++;
		}
	}

	private static boolean snapshotsMatch(DataReader local, DataReader remote) {
		try {
			int numberOfCountries = GameAssets.countCountries();
			for (int i = 0; i < numberOfCountries; i++) {
				double localPopulation = local.readDouble();
				double remotePopulation = remote.readDouble();
				// Populations within 0.001 of each other count as equal, and any exception while
				// reading, such as a short message, counts as a mismatch.
				if (Math.abs(localPopulation - remotePopulation) > 0.001d) {
					return false;
				}
			}
			return true;
		} catch (Throwable ex) {
			Gdx.app.error("SYNC CHECK", "Unable to check", ex);
			return false;
		}
	}
}
