/*
 * Loads a fixed list of area effects from aoe.data, indexes them by position and by Culture (from
 * each entry's target-filter bits), and hands the full list to NeuronLayer.AOE. For a country, an
 * instance derives a research cost from radius and the branch's cost attribute, and a money upkeep
 * from radius and the global GDP ratio. Before acting it checks the research spent in its branch.
 * apply deducts both costs, then evaluates level and stat values along the instance's curve and
 * spreads them over a disc of tiles through applyEffect. Within the map lock, applyEffect weakens
 * each owned tile's change with distance. load must run before byIndex, forCategory or the AI
 * layer use the instances.
 */
package ahf.lanvinia.map;

import app.lanvinia.GameApp;
import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.country.Culture;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import ahf.lanvinia.tech.Attribute;
import ahf.lanvinia.tech.Branch;
import ahf.lanvinia.tech.Curve;
import ahf.gdx.core.BitFlags;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.EnumMap;

/**
 * Represents an area of effect-ability.
 */
public strictfp class AreaOfEffect implements Evaluable {

	/**
	 * Filled by load in file order; position i holds the entry whose index is i.
	 */
	private static AreaOfEffect[] instances;

	/**
	 * Per Culture, the entries whose targetFilter has that culture's flag. One entry can appear
	 * under several cultures.
	 */
	private static EnumMap<Culture, AreaOfEffect[]> byCategory;

	/**
	 * Reused for every tile visited by applyEffect, always inside the map lock.
	 */
	private static final GridPoint2 scratchPoint = new GridPoint2();

	/**
	 * Maps a value slot to the map layer it changes: slot 0 is population, slot 1 is economy. The
	 * same slot indexes startValues, endValues and the level array of applyEffect.
	 */
	private static LayerType[] affectedStats = { LayerType.POPULATION, LayerType.ECONOMY };

	public static float defaultRange = 100F;

	/**
	 * Set by load right after construction, to the entry's position in the file.
	 */
	private transient int index;

	private final String name;
	private final Branch researchArea;
	private final float[] startValues, endValues;
	private final float startLevel, endLevel;
	private final ArmyMoveType effect;
	private final float requiredStock, baseCost, upkeep;

	private final Curve curve;

	private final int priority;
	private final BitFlags targetFilter;

	/**
	 * Fields are read in exactly the order the data file stores them. The branch, effect and curve
	 * are stored as unsigned varint indices.
	 */
	private AreaOfEffect(DataReader reader) {
		super();
		this.name = reader.readUtfString();
		this.researchArea = Branch.fromIndex(reader.readVarInt(true));
		this.startValues = reader.readFloats();
		this.endValues = reader.readFloats();
		this.startLevel = reader.readFloat();
		this.endLevel = reader.readFloat();
		ArmyMoveType[] val = ArmyMoveType.VALUES;
		this.effect = val[reader.readVarInt(true)];
		this.requiredStock = reader.readFloat();
		this.baseCost = reader.readFloat();
		this.upkeep = reader.readFloat();
		this.curve = Curve.fromIndex(reader.readVarInt(true));
		this.priority = reader.readVarInt(true);
		this.targetFilter = new BitFlags(reader);
	}

	public final String getIconName() {
		return name;
	}

	public final int getIndex() {
		return index;
	}

	@Override
	public int ordinal() {
		return index;
	}

	public final String getLocalizedName() {
		return Language.getTechBundle().get(name);
	}

	public final String describe(Object... args) {
		return Language.getTechBundle().format(name + "_DESC", args);
	}

	public final Branch getResearchArea() {
		return researchArea;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Linear in radius. Example: radius 3, baseCost 10 and a scale of 1 give 30.
	 */
	public final float costFor(Country country, float radius) {
		return radius * baseCost * scaleFor(country);
	}

	/** The country's research cost factor for this area's branch: 1 without techs. */
	public final float scaleFor(Country country) {
		// The second argument is a one-bit mask selecting this entry's branch. Example: an
		// attribute value of 1.25 gives a factor of 0.75.
		return 2F - Attribute.RESEARCH_COST.valueFor(country, 1 << researchArea.ordinal());
	}

	/** The radius the country's research pays for; 1 or more means a radius of 1 is affordable. */
	public final float levelFor(Country country) {
		// Example: research 50 and a cost of 20 for radius 1 give 2.5.
		return (float) (country.getEconomy().getResearch() / costFor(country, 1));
	}

	public final float upkeepFor(float radius) {
		// Linear in radius and scaled by the current global GDP ratio from the rankings.
		return (float) (radius * upkeep * GameApp.rankings.getGdpRatio());
	}

	public final int getPriority() {
		return priority;
	}

	public final float valueAt(int valueId, float t) {
		// Interpolates the slot between its start and end value by the curve at t, then lets the
		// effect adjust it for the slot's layer. Example: start 2, end 6 and a curve value of 0.5
		// give 4 before adjustment.
		return effect.adjust(affectedStats[valueId], startValues[valueId] + (endValues[valueId] - startValues[valueId]) * curve.evaluate(t));
	}

	public final float levelAt(float t) {
		return startLevel + (endLevel - startLevel) * curve.evaluate(t);
	}

	public final ArmyMoveType getEffect() {
		return effect;
	}

	@Override
	public final NeuronLayer getGroup() {
		return NeuronLayer.AOE;
	}

	public final float shortage(Country country) {
		// Research still missing in this branch, clamped so it never goes below zero.
		return Math.max((float) (requiredStock - country.getTechTree().getSpent(researchArea)), 0);
	}

	public final boolean canAfford(Country country, float radius) {
		// Both the research cost and the money upkeep for this radius have to be covered.
		if (!country.getEconomy().isResearchSufficient(costFor(country, radius))) {
			return false;
		}
		if (!country.getEconomy().canAfford(upkeepFor(radius))) {
			return false;
		}
		return true;
	}

	public final boolean hasEnoughStock(Country country) {
		if (country.getTechTree().getSpent(researchArea) >= requiredStock) {
			return true;
		}
		return false;
	}

	public final boolean isApplicable(Country country, float radius) {
		// The stock check runs first, so no cost is computed for a country that lacks the branch
		// spending.
		if (!hasEnoughStock(country)) {
			return false;
		}
		if (!canAfford(country, radius)) {
			return false;
		}
		return true;
	}

	public final boolean apply(Country country, Vector2 tile, float radius) {
		if (!isApplicable(country, radius)) {
			return false;
		}
		CountryEconomy economy = country.getEconomy();
		// Money and research are deducted before the map changes. apply returns false with nothing
		// deducted when a check fails.
		economy.applyToMoney(upkeepFor(radius), BasicOperator.SUB);
		economy.applyToResearch(costFor(country, radius), BasicOperator.SUB);
		// The radius serves as the curve parameter t. The resulting level becomes the tile range
		// given to applyEffect.
		float level = levelAt(radius);
		float[] values = new float[startValues.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = valueAt(i, radius);
		}
		applyEffect((int) tile.x, (int) tile.y, level, values, effect, country, effect.getInterpolation());
		return true;
	}

	public static void applyAt(int i, int j, float range, float[] level) {
		// Used without an acting country: percent-style changes with fast-to-slow falloff and the
		// caller's range.
		applyEffect(i, j, range, level, ArmyMoveType.PERCENT, null, Interpolation.fastSlow);
	}

	private static void applyEffect(int x, int y, float range, float[] level, ArmyMoveType effect, Country country, Interpolation interpolator) {
		WorldMap map = GameApp.mapView.getMapData();
		synchronized (map) {
			// Range is padded by half a tile. Example: range 2 gives a limit of 6.25 and a loop
			// from round(x-2.5) to round(x+2.5).
			float maxSq = (range + 0.5F) * (range + 0.5F);
			for (int i = MathUtils.round(x - (range + 0.5F)); i <= MathUtils.round(x + (range + 0.5F)); i++) {
				for (int j = MathUtils.round(y - (range + 0.5F)); j <= MathUtils.round(y + (range + 0.5F)); j++) {
					scratchPoint.set(i, j);
					// Only the lookup coordinates are wrapped; the distance below still uses the
					// unwrapped i and j.
					MapView.wrapToMap(scratchPoint);
					final int u2 = scratchPoint.x;
					final int v2 = scratchPoint.y;
					// check
					if (effect == ArmyMoveType.ADD) {
						// Additive effects skip water tiles.
						if (map.landCoverAt(u2, v2) == LandCover.Water_bodies) {
							continue;
						}
					}
					byte owner = GameApp.mapView.getTerritoryId(u2, v2);
					// Territory id -1 means the tile has no owner, so nothing is applied there.
					if (owner == -1) {
						continue;
					}
					// apply
					float distSq = Vector2.dst2(x, y, i, j);
					// Example: a tile 2 away with range 2 gives 4/6.25 = 0.64. Tiles at a ratio of
					// 1 or more lie outside the disc.
					float ratio = distSq / maxSq;
					if (ratio >= 1) {
						continue;
					}
					float interpolated = interpolator.apply(effect.scaleFactor(ratio));
					// Tiles whose interpolated falloff reaches 1 get no change.
					if (interpolated >= 1F) {
						continue;
					}
					for (int k = 0; k < level.length; k++) {
						LayerType layer = affectedStats[k];
						effect.applyMove(u2, v2, effect.scaleValue(level[k], interpolated), country, owner, layer);
					}
					Country affected = GameApp.mapView.countryById(owner);
					// The owner's cell view is refreshed after each changed tile.
					affected.getCells().cachedView();
				}
			}
			// Runs once after the whole disc is processed; the map view is then marked for redraw.
			effect.finish(x, y, level, country);
			GameApp.mapView.markDirty();
		}
	}

	public static float scoreAt(int tu, int tv) {
		WorldMap map = GameApp.mapView.getMapData();
		byte slope = map.slopeAt(tu, tv);
		// Squared slope raises the score, and the land-cover coefficient never counts below 1.
		// Example: slope 10 with coefficient 0.5 gives (1+1)·1 = 2.
		return (1F + (slope * slope / 100F)) * Math.max(map.landCoverAt(tu, tv).getCoefficient(), 1);
	}

	public static AreaOfEffect byIndex(int i) {
		return instances[i];
	}

	public static AreaOfEffect[] forCategory(Culture c) {
		return byCategory.get(c);
	}

	public static void load(FileHandle d) {
		try (DataReader reader = new DataReader(d.child("aoe.data"))) {
			// The file starts with the entry count.
			instances = new AreaOfEffect[reader.readVarInt(true)];
			EnumMap<Culture, Array<AreaOfEffect>> map = new EnumMap<>(Culture.class);
			for (Culture c : Culture.values) {
				// Each culture's list is pre-sized to the total count, since any entry may target
				// every culture.
				map.put(c, new Array<>(true, instances.length, AreaOfEffect.class));
			}
			for (int i = 0; i < instances.length; i++) {
				AreaOfEffect aoe = new AreaOfEffect(reader);
				aoe.index = i;
				instances[i] = aoe;
				for (Culture c : Culture.values) {
					if (aoe.targetFilter.isFlagSet(c)) {
						map.get(c).add(aoe);
					}
				}
			}
			byCategory = new EnumMap<Culture, AreaOfEffect[]>(Culture.class);
			for (Culture c : Culture.values) {
				// shrink trims each list to its exact size and returns the backing array.
				byCategory.put(c, map.get(c).shrink());
			}
			NeuronLayer.AOE.setItems(new Array<>(instances));
		} catch (IOException io) {
			// A read failure is rethrown unchecked, so loading aborts without partial tables being
			// published.
			throw new RuntimeException(io);
		}
	}
}
