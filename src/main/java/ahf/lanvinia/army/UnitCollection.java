/*
 * Shared contract for unit containers counted per UnitType; Army and UnitStack both implement it,
 * so counts, combat totals, saving and attrition can be used without knowing which one holds the
 * units.
 */
package ahf.lanvinia.army;

import ahf.lanvinia.country.Country;
import ahf.gdx.action.Cost;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

/**
 * Interface for organizational units of various size and stock.
 */
public interface UnitCollection {

	public void write(DataWriter writer) throws IOException;

	public boolean add(UnitType unit, int amount);

	public boolean add(Cost cost);

	public boolean remove(Cost cost);

	public int countOf(UnitType unit);

	public Country getContext();

	public float totalAttack();

	public float totalArpen();

	public float totalDefense();

	public int size();

	public float totalStrength();

	public void attrition(float mult);

}
