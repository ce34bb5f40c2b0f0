package ahf.lanvinia.graphics.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.lanvinia.GameApp;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.country.Country;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

/**
 * One order for a group of units: target position, target territory and an optional selection
 * mask. save and the DataReader constructor use the same field order.
 */
public final strictfp class UnitOrder {
	byte owner;
	Vector2 position = Vector2.Zero;
	Country territory = Country.unitedNations;
	Array<SteerableUnit> units;
	private float[] selectionMask;
	
	public UnitOrder() {
		owner = Country.player.getIndex();
	}
	
	public UnitOrder(SteerableUnit unit) {
		units = Array.with(unit);
		owner = unit.getCountry().getIndex();
	}

	/**
	 * Reads in the order save writes: unit count, unit ids, mask, position, territory index. On an
	 * unknown id, or a unit whose terrain index differs from owner, it logs and skips that unit,
	 * then reads the rest of the order.
	 */
	public UnitOrder(DataReader input, byte owner) {
		this.owner = owner;
		int size = input.readVarInt(true);
		units = new Array<SteerableUnit>();
		for (int i=0; i<size; i++) {
			int unitId = input.readVarInt(true);
			var unit = GameApp.unitWorld.getUnit(unitId);
			if (unit == null) {
				Gdx.app.error("SQUAD COMMANDS", "Invalid squad: " + unitId + " doesn't exist");
				continue;
			} else if (unit.getCountry().getIndex() != owner) {
				Gdx.app.error("SQUAD COMMANDS", "Invalid squad: " + unit
						+ " doesn't belong to " + GameApp.mapView.countryById(owner));
				continue;
			}
			units.add(unit);
		}
		selectionMask = input.readFloats();
		position = input.readVector2();
		territory = GameApp.mapView.countryById(input.readByte());
	}

	public void save(DataWriter output) throws IOException {
		output.writeVarint(units.size);
		for (var unit : units) {
			output.writeVarint(unit.getUnitId());
		}
		output.writeFloatArray(selectionMask);
		output.writeVector2(position);
		output.writeByte(territory.getIndex());
	}

	/** The name the squad commands send an order with; same as save. */
	public void write(DataWriter output) throws IOException {
		save(output);
	}

	/**
	 * With no mask this returns the stored list itself. Otherwise it builds a new list of what
	 * each unit's moveTo returns for the mask, dropping nulls.
	 */
	public Array<SteerableUnit> getActiveUnits() {
		if (selectionMask == null) {
			return units;
		}
		Array<SteerableUnit> justMoving = new Array<>(units.size);
		for (var unit : units) {
			SteerableUnit active = unit.moveTo(selectionMask);
			if (active != null) {
				justMoving.add(active);
			}
		}
		return justMoving;
	}

	public Array<SteerableUnit> getUnits() {
		return units;
	}

	public void setUnits(Array<SteerableUnit> units) {
		this.units = units;
	}

	public void setSelectionMask(float[] mask) {
		this.selectionMask = mask;
	}
}
