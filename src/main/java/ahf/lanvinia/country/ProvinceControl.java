/*
 * Keeps a country's claims and cell ownership, plus one static queue of chance actions. load fills
 * the queue from crusade.data, executeActions tries each action once and empties the queue, and
 * clearActions drops it unused.
 */
package ahf.lanvinia.country;

import it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap;

import app.lanvinia.GameApp;
import ahf.gdx.serial.DataReader;
import ahf.gdx.shape.Polygon;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntSet;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

public final strictfp class ProvinceControl {

	/**
	 * Static, so one queue serves every country, and a second load replaces the first.
	 */
	private static final Array<ChanceAction> pendingActions = new Array<>();

	/**
	 * Maps each country this one took cells from to the keys of the cells taken.
	 */
	public final ObjectMap<Country, IntSet> claimsByOwner = new ObjectMap<>();
	/**
	 * Lives on the losing country: it maps a cell key to the index of the country now holding that
	 * cell, and returns -1 for cells nobody has taken.
	 */
	public final Int2ByteOpenHashMap ownership = new Int2ByteOpenHashMap();

	public ProvinceControl() {
		ownership.defaultReturnValue((byte) -1);
	}

	/**
	 * First, if to's own ownership map shows another country holding this province, that holder's
	 * claim on it is dropped and an emptied claim set is removed. The province is then added to
	 * to's claims against from, and from's ownership points at to. So retaking a cell an enemy had
	 * seized clears the enemy's claim.
	 */
	public static void transferProvince(Country from, Country to, int province) {
		ProvinceControl fc = from.getControl(), tc = to.getControl();
		byte previous;
		if ((previous = tc.ownership.get(province)) != -1) {
			Country p = GameApp.mapView.countryById(previous);
			final ProvinceControl pc = p.getControl();
			final IntSet s = pc.claimsByOwner.get(to);
			if (s != null) {
				s.remove(province);
				if (s.isEmpty())
					pc.claimsByOwner.remove(to);
			}
		}
		IntSet conquered;
		if ((conquered = tc.claimsByOwner.get(from)) == null) {
			conquered = new IntSet();
			tc.claimsByOwner.put(from, conquered);
		}
		conquered.add(province);
		fc.ownership.put(province, to.getIndex());
	}

	public static void clearActions() {
		pendingActions.clear();
	}

	public static void load(FileHandle fileHandle) {
		pendingActions.clear();
		try (DataReader reader = new DataReader(fileHandle.child("crusade.data"))) {
			// Layout is a varint count, then for each action a varint ActionType ordinal followed
			// by the action body; an ordinal outside 0 to 1 throws.
			for (int actionCount = reader.readVarInt(true), i = 0; i < actionCount; i++) {
				pendingActions.add(ActionType.VALUES[reader.readVarInt(true)].read(reader));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The kinds of start action; crusade.data stores the ordinal before each action's body.
	 */
	enum ActionType {
		OCCUPY, CONQUER;

		static final ActionType[] VALUES = values();

		/**
		 * Reads an action's body in the order its send writes it: chance, attacker and target
		 * index bytes, then the polygon of a conquest.
		 */
		ChanceAction read(DataReader reader) {
			float chance = reader.readFloat();
			Country attacker = GameApp.mapView.countryById(reader.readByte());
			Country target = GameApp.mapView.countryById(reader.readByte());
			if (this == OCCUPY)
				return new OccupyAction(chance, attacker, target);
			return new ConquerAction(chance, attacker, target, new Polygon(reader));
		}
	}

	/**
	 * Every action gets one roll, and the queue is cleared afterwards whether or not each one
	 * applied.
	 */
	public static void executeActions() {
		pendingActions.forEach(ChanceAction::tryApply);
		pendingActions.clear();
	}
}
