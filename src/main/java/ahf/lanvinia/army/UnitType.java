/*
 * Describes one unit type read from unit.data and derives its per-country stats. load reads a
 * count, then one record per type in the constructor's field order, numbers each type by its
 * position, files it into its own ArmyRole roster and into ALL, then installs the rosters and the
 * AI layer's entries. Each stat method multiplies a base value by an Attribute modifier chosen by
 * the type's flag bits; cost, time and consumption divide by it instead. load must run before
 * getAll, byIndex or count, which read the static array it fills.
 */
package ahf.lanvinia.army;

import app.lanvinia.GameApp.Climate;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.ai.NeuronLayer;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import ahf.lanvinia.tech.Attribute;
import ahf.gdx.core.BitFlags;
import ahf.gdx.core.Indexed;
import ahf.gdx.math.FastMath;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Class representing an enumerator of military units.
 */
public strictfp class UnitType implements Indexed {

	private static UnitType[] all;

	/**
	 * Set only by load, to the type's position in the file and in the static array.
	 */
	private transient int index;

	private final String name;
	private final ArmyRole category;
	private final BitFlags attributes;
	private final float cost, speed;

	private final float attack, defense, arpen, consumptionRate;
	private final float trainTime;

	private final int sizeFactor;

	private UnitType(final DataReader stream) {
		this.name = stream.readUtfString();
		this.category = ArmyRole.fromIndex(stream.readVarInt(true));
		this.attributes = new BitFlags(stream);
		this.trainTime = stream.readFloat();
		this.cost = stream.readFloat();
		this.consumptionRate = stream.readFloat();
		this.speed = stream.readFloat();
		this.attack = stream.readFloat();
		this.defense = stream.readFloat();
		this.arpen = stream.readFloat();
		// Aircraft are checked first, so a type flagged both ways gets 250; 1000 divided by this
		// gives units per battalion: 4 aircraft, 10 armored vehicles or 1000 others.
		this.sizeFactor = this.attributes.isFlagSet(UnitCategory.AIRCRAFT)
				? 250 : this.attributes.isFlagSet(UnitCategory.ARMORED_VEHICLE) ? 100 : 1;
	}

	public final int getIndex() {
		return this.index;
	}

	@Override
	public int ordinal() {
		return this.index;
	}

	/**
	 * The raw name is the bundle key; toString returns the key itself.
	 */
	public final String getName() {
		return Language.getUnitBundle().get(this.name);
	}

	public final String getDescription() {
		return Language.getUnitBundle().get(this.name + "_DESC");
	}

	@Override
	public String toString() {
		return this.name;
	}

	public final float combatStrength(final Country management) {
		return this.attackFor(management) + this.defenseFor(management) + this.arpenFor(management);
	}

	public final float attackFor(final Country management) {
		return this.attack * Attribute.UNIT_ATTACK.valueFor(management, this.attributes.getBits());
	}

	public final float arpenFor(final Country management) {
		return this.arpen * Attribute.UNIT_ARPEN.valueFor(management, this.attributes.getBits());
	}

	public final float defenseFor(final Country management) {
		return this.defense * Attribute.UNIT_DEFENSE.valueFor(management, this.attributes.getBits());
	}

	public float getSpeed() {
		float speed = this.speed;
		speed = GameSetting.TROOP_SPEED.scale(speed) * 2;
		return speed;
	}

	public final float speedFor(final Country management) {
		return this.getSpeed() * Attribute.UNIT_SPEED.valueFor(management, this.attributes.getBits());
	}

	public final float trainTimeFor(final Country management) {
		float base = GameSetting.TROOP_TRAIN_TIME.scale(this.trainTime);
		// Population per climate scale is floored at 10000, so the factor is at most 0.025 *
		// 10000^-0.1, about 0.01; higher population shrinks it and speeds training.
		final float climate = (float) (0.025f * FastMath.fastPow(Math.max(10_000.0,
				management.getPopulation() / Climate.getScale()), -0.1f));
		base *= climate;
		// A larger UNIT_TIME modifier shortens training.
		return base / Attribute.UNIT_TIME.valueFor(management, this.attributes.getBits());
	}

	public final float getCost() {
		// The setting-scaled base is multiplied by 5 and the climate cost scale; costFor then
		// divides by the country's UNIT_COST modifier, so a larger modifier makes the unit
		// cheaper.
		return (float) (GameSetting.TROOP_COST.scale(this.cost) * 5.0f * Climate.getCostScale());
	}

	public final float costFor(final Country management) {
		return this.getCost() / Attribute.UNIT_COST.valueFor(management, this.attributes.getBits());
	}

	public final double consumptionFor(final Country management) {
		final CountryEconomy economy = management.getEconomy();
		final double ratio = economy.getTotalProduction() / economy.getPopulation();
		final double climate = Climate.getScale();
		// Scales the base rate by production per person and the climate scale, times 10, then
		// divides by the country's consumption modifier.
		return ratio * climate * GameSetting.TROOP_CONSUMPTION.scale(this.consumptionRate) * 10.0
				/ Attribute.UNIT_CONSUMPTION.valueFor(management, this.attributes.getBits());
	}

	public final BitFlags getAttributes() {
		return this.attributes;
	}

	public final int getUnitsPerThousand() {
		// Amount of units for 1 'basic' batalion
		return 1_000 / this.sizeFactor;
	}

	/**
	 * Integer division drops partial battalions: 25 armored vehicles at 10 per battalion give 2,
	 * and any count under one battalion gives 0.
	 */
	public final int toUnits(final int count) {
		return count / (1_000 / this.sizeFactor);
	}

	public final Drawable getIcon() {
		return GameAssets.getSkin().getDrawable(this.name + "_ICON");
	}

	public final Drawable getOutline(final Country country) {
		return GameAssets.getOrCreateDrawable(this.name + "_OUTLINE", country);
	}

	public static UnitType[] getAll() {
		return all;
	}

	public static UnitType byIndex(final int index) {
		return all[index];
	}

	public static int count() {
		return all.length;
	}

	public static void load(final FileHandle directory) {
		try (DataReader reader = new DataReader(directory.child("unit.data"))) {
			UnitType.all = new UnitType[reader.readVarInt(true)];

			// Prepare collectors for each roster
			final EnumMap<ArmyRole, Array<UnitType>> collectors = new EnumMap<>(ArmyRole.class);
			for (final ArmyRole roster : ArmyRole.VALUES)
				collectors.put(roster, new Array<>(true, UnitType.all.length, UnitType.class));

			// Read and collect each unit into rosters
			for (int i = 0; i < UnitType.all.length; i++) {
				final UnitType unit = new UnitType(reader);
				unit.index = i;
				UnitType.all[i] = unit;
				// A type whose category is ALL is filed only once, here.
				final Array<UnitType> coll = collectors.get(unit.category);
				coll.add(unit);
				// The ledger roster holds every type.
				if (unit.category != ArmyRole.ALL)
					collectors.get(ArmyRole.ALL).add(unit);
			}

			// Compile rosters
			for (final Map.Entry<ArmyRole, Array<UnitType>> entry : collectors.entrySet())
				entry.getKey().setUnits(entry.getValue().shrink());
			// The AI weights have one neuron per controllable type.
			NeuronLayer.UNIT.setItems(ArmyRole.CONTROLLABLE.getEntries());
		} catch (final IOException e) {
			// Read failures surface as an unchecked exception, leaving the static array partly
			// filled.
			throw new RuntimeException(e);
		}
	}

}
