package app.lanvinia.build;

import ahf.gdx.core.BitMatch;
import ahf.gdx.d.array.IndexList;
import ahf.gdx.render.ByteTextureData;
import ahf.gdx.render.FloatTextureData;
import ahf.gdx.serial.DataWriter;
import ahf.lanvinia.ai.Ideology;
import ahf.lanvinia.ai.NeuronLayer;
import ahf.lanvinia.army.UnitCategory;
import ahf.lanvinia.country.Culture;
import ahf.lanvinia.tech.Branch;
import ahf.lanvinia.tech.Curve;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.ETC1;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Function;

/**
 * The plainest world the game reads: a few countries on one rectangular land mass in an ocean.
 * Writes the scenario folder (Data/) and the map graphics (Graphics/land.data, lakes.data and the
 * "World map" tile pyramid), each file in the layout its reader takes (the reader is named at
 * each step). Map cells are the 2048 x 1024 pixels; y grows northwards.
 */
public final class WorldBuild {

	/**
	 * A country's land and start: the block of cells it owns (x0 <= x < x1, y0 <= y < y1), population,
	 * GDP (millions a day), money (millions), ideology weights, starting troops (one count per
	 * controllable unit type, in UNITS order). Its code, id and culture come from Data/countries.txt.
	 */
	public record Nation(String name, int x0, int y0, int x1, int y1, double population, double gdp, double money,
			String ideologies, int... troops) {
		public int cells() {
			return (x1 - x0) * (y1 - y0);
		}

		public boolean owns(int x, int y) {
			return x >= x0 && x < x1 && y >= y0 && y < y1;
		}
	}

	/**
	 * One land mass of four square countries. Money is what the AI's guards expect of a country (RecruitmentPlanner
	 * recruits from 500000 on, FundingTask saves below 1E07), so the computer opponents can recruit. No country
	 * starts near the default victory rule (half the world's GDP, SavedScenario's GdpMetric): the richest holds 39%.
	 */
	public static final Nation[] NATIONS = {
			new Nation("FRA", 960, 512, 1024, 576, 65e6, 7000, 2e6, "PEACEFUL=1 DEFENSIVE=3", 20000, 200, 100, 20),
			new Nation("NGA", 960, 448, 1024, 512, 200e6, 3000, 6e5, "DEFENSIVE=2 EXPANSIONIST=1", 30000, 50, 60, 0),
			new Nation("EGY", 1024, 448, 1088, 512, 100e6, 2500, 6e5, "DEFENSIVE=1 EXPANSIONIST=2", 25000, 100, 80, 10),
			new Nation("CHN", 1024, 512, 1088, 576, 400e6, 8000, 3e6, "EXPANSIONIST=2 IMPERIALIST=1", 40000, 300, 200, 40),
	};

	/** Relations other than neutral (50), from 0 to 100: above 75 allied, below 25 rivals. */
	public static final String[] RELATIONS = { "NGA EGY 95", "FRA CHN 5" };

	/** The countries in id order and their cultures, as Data/countries.txt lists them. */
	public static Nation[] countries;
	static Culture[] cultures;

	/** ArmyRole ordinals: MILITIA 0, CONTROLLABLE 1. */
	static final int MILITIA = 0, CONTROLLABLE = 1;

	/**
	 * unit.data: name, ArmyRole, category, train time, cost (millions a unit), consumption, speed, attack, defense, armour
	 * penetration. UnitType.trainTimeFor makes the train time about 0.004 days a unit per point here, so a battalion
	 * (1000 soldiers, 10 vehicles, 4 aircraft) trains in a few days, as the recruit window (a year at most) and the
	 * AI's recruiting (about 100 days' training at a time) need. UnitType.consumptionFor makes a unit's daily upkeep what 10 x
	 * consumption inhabitants produce in a day, so an army's upkeep is the share of its country's production that the AI
	 * reads as its pressure (Blackboard: at peace under 3%, threatened over 10%, besieged over 50%): the armies start at
	 * 1 to 3%, and an AI that arms leaves peace.
	 */
	record Unit(String name, int role, UnitCategory category, float... values) {}

	static final Unit[] UNITS = {
			new Unit("MILITIA", MILITIA, UnitCategory.MILITIA, 0.5f, 0.001f, 2.5f, 0.5f, 0.5f, 0.8f, 0),
			new Unit("INFANTRY", CONTROLLABLE, UnitCategory.INFANTRY, 1, 0.002f, 5, 1, 1, 1, 0.2f),
			new Unit("ARMOR", CONTROLLABLE, UnitCategory.ARMORED_VEHICLE, 100, 1, 250, 1.5f, 10, 8, 5),
			new Unit("ARTILLERY", CONTROLLABLE, UnitCategory.ARMORED_VEHICLE, 70, 0.5f, 100, 0.8f, 12, 2, 3),
			new Unit("AIRCRAFT", CONTROLLABLE, UnitCategory.AIRCRAFT, 300, 5, 1000, 4, 30, 5, 10),
	};

	/** Attribute ordinals. */
	static final int GDP_GROWTH = 1, POPULATION_GROWTH = 3, EXCHANGE_RATE = 7, UNIT_ATTACK = 13, UNIT_DEFENSE = 15;

	/** A tech effect: attribute, value at full progress (the factor is 1 + value). */
	record Effect(int attribute, float value) {}

	/** tech.data: name, branch, research spent in the branch before it can be bought, cost, levels, effects; every culture gets every tech, unit effects reach every unit. */
	record Tech(String name, Branch branch, float baseCost, float cost, int levels, Effect... effects) {}

	static final Tech[] TECHS = {
			new Tech("MILITARY_TRAINING", Branch.MILITARY, 0, 200, 4, new Effect(UNIT_ATTACK, 0.25f), new Effect(UNIT_DEFENSE, 0.25f)),
			new Tech("FREE_TRADE", Branch.ECONOMIC, 0, 200, 4, new Effect(EXCHANGE_RATE, 0.2f), new Effect(GDP_GROWTH, 0.1f)),
			new Tech("PUBLIC_HEALTH", Branch.SOCIAL, 0, 200, 4, new Effect(POPULATION_GROWTH, 0.2f)),
	};

	/** ArmyMoveType ordinals: factors (1 leaves a tile as it is), NUCLEAR spreads further. */
	static final int PERCENT = 1, NUCLEAR = 2;

	/** aoe.data: name, branch, population and economy factors at the smallest and the full setting of the radius slider, the radius in cells at both, effect, research spent in the branch first, research and money the full radius costs. */
	record Area(String name, Branch branch, float[] start, float[] end, float minRadius, float maxRadius, int effect,
			float stock, float cost, float upkeep) {}

	static final Area[] AREAS = {
			new Area("NUCLEAR_STRIKE", Branch.MILITARY, new float[] { 0.5f, 0.5f }, new float[] { 0.1f, 0.1f }, 2, 8, NUCLEAR, 200, 50, 1000),
			new Area("STIMULUS", Branch.ECONOMIC, new float[] { 1, 1.1f }, new float[] { 1, 1.3f }, 2, 8, PERCENT, 100, 20, 200),
			new Area("VACCINATION", Branch.SOCIAL, new float[] { 1.05f, 1 }, new float[] { 1.15f, 1 }, 2, 8, PERCENT, 100, 20, 200),
	};

	/**
	 * Terrain codes are LandCover ordinal + 1: Cropland on land (its disaster rule brings droughts; on this flat
	 * mid-latitude land no other disaster can happen), Water_bodies elsewhere; slopes 0..127.
	 */
	static final byte LAND = 11, WATER = 20, LAND_SLOPE = 2, WATER_SLOPE = 0;

	/** Factor constants (ahf.lanvinia.ai.Factor): the inputs every neuron of the AI network weighs. */
	static final int FACTORS = 20;

	/**
	 * The AI network's neurons that do not rest at the neutral 1, by NeuronLayer and item name, with the value they
	 * rest at (0.1 to 10). A neutral network never attacks or allies: AttackBehaviour measures a target against a
	 * country of aggressiveness 2, AllianceProposalTask an alliance against public relations 1.5 and thrift 0.5.
	 * These personality values meet those references (public relations a little above, as cowardice stays 1).
	 */
	static final String[] NEURONS = { "PERSONALITY AGGRESIVENESS 2", "PERSONALITY PUBLIC_RELATIONS 2", "PERSONALITY THRIFTY 0.5" };

	static final int WIDTH = 2048, HEIGHT = 1024, ZOOM_LEVELS = 2, TILE = 1024;

	private WorldBuild() {}

	/** Writes the world under the asset root. */
	public static void write(FileHandle root) {
		GdxNativesLoader.load();
		final FileHandle data = root.child("Data");
		list(data.child("countries.txt"));
		try {
			types(data);
			map(data);
			countries(data);
			network(data.child("AI/neural-0.data"));
			graphics(root.child("Graphics"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Reads the start-up list ("CODE CULTURE" a line, in id order) and matches each code with its land. */
	public static void list(FileHandle file) {
		final Array<Nation> listed = new Array<>(Nation.class);
		final Array<Culture> listedCultures = new Array<>(Culture.class);
		for (String line : file.readString("UTF-8").split("\n")) {
			final String[] fields = line.trim().split("\\s+");
			if (fields[0].isEmpty() || fields[0].startsWith("#")) continue;
			listedCultures.add(Culture.valueOf(fields[1]));
			listed.add(nation(fields[0]));
		}
		countries = listed.toArray();
		cultures = listedCultures.toArray();
	}

	private static Nation nation(String code) {
		for (Nation n : NATIONS)
			if (n.name().equals(code)) return n;
		throw new IllegalArgumentException("No land for the listed country " + code + " in WorldBuild.NATIONS");
	}

	private static int idOf(String code) {
		for (int i = 0; i < countries.length; i++)
			if (countries[i].name().equals(code)) return i;
		throw new IllegalArgumentException("Unlisted country " + code);
	}

	/** The relation of two countries (by id): 50 unless RELATIONS names the pair. */
	static float relation(int a, int b) {
		for (String entry : RELATIONS) {
			final String[] fields = entry.split(" ");
			final int i = idOf(fields[0]), j = idOf(fields[1]);
			if ((i == a && j == b) || (i == b && j == a)) return Float.parseFloat(fields[2]);
		}
		return 50;
	}

	private static int landOwner(int x, int y) {
		for (int i = 0; i < countries.length; i++)
			if (countries[i].owns(x, y)) return i;
		return -1;
	}

	private static boolean isLand(int x, int y) {
		return landOwner(x, y) >= 0;
	}

	/** The width of a cell of row y against one on the equator: cos(latitude). */
	static double widthAt(int y) {
		return Math.cos(Math.toRadians((y + 0.5) / HEIGHT * 180 - 90));
	}

	/** The area of a cell of row y as an unsigned fraction. */
	static byte area(int y) {
		return (byte) Math.round(255 * widthAt(y));
	}

	/** Tables read in GameApp.loadGame: UnitType.load, Tech.load, AreaOfEffect.load, ProvinceControl.load, UnitWorld, RelationMatrix. */
	static void types(FileHandle data) throws IOException {
		try (DataWriter out = new DataWriter(data.child("unit.data"))) {
			out.writeVarint(UNITS.length);
			for (Unit unit : UNITS) {
				out.writeString(unit.name());
				out.writeVarint(unit.role());
				out.writeSignedVarint(1 << unit.category().ordinal());
				for (float value : unit.values()) out.writeFloat(value);
			}
		}
		int allCultures = 0;
		for (Culture culture : Culture.values) allCultures |= 1 << culture.ordinal();
		int units = 0;
		for (UnitCategory category : UnitCategory.values()) units |= 1 << category.ordinal();
		try (DataWriter out = new DataWriter(data.child("tech.data"))) {
			out.writeVarint(TECHS.length);
			for (Tech tech : TECHS) {
				out.writeString(tech.name());
				out.writeVarint(tech.effects().length);
				for (Effect effect : tech.effects()) {
					out.writeVarint(effect.attribute());
					out.writeFloat(effect.value());
					out.writeSignedVarint(units);
					out.writeVarint(BitMatch.OR.ordinal());
					out.writeVarint(Curve.LINEAR.ordinal());
				}
				out.writeVarint(tech.branch().ordinal());
				out.writeSignedVarint(allCultures);
				out.writeFloat(tech.baseCost());
				out.writeFloat(tech.cost());
				out.writeVarint(tech.levels());
			}
		}
		try (DataWriter out = new DataWriter(data.child("aoe.data"))) {
			out.writeVarint(AREAS.length);
			for (Area area : AREAS) {
				out.writeString(area.name());
				out.writeVarint(area.branch().ordinal());
				out.writeFloatArray(area.start());
				out.writeFloatArray(area.end());
				out.writeFloat(area.minRadius());
				out.writeFloat(area.maxRadius());
				out.writeVarint(area.effect());
				out.writeFloat(area.stock());
				out.writeFloat(area.cost());
				out.writeFloat(area.upkeep());
				out.writeVarint(Curve.LINEAR.ordinal());
				// steps of the radius slider
				out.writeVarint(4);
				out.writeSignedVarint(allCultures);
			}
		}
		// No start actions.
		try (DataWriter out = new DataWriter(data.child("crusade.data"))) {
			out.writeVarint(0);
		}
		// One army per country at its centre: owner, ArmyRole, counts, position, unit id (from 1).
		try (DataWriter out = new DataWriter(data.child("military.data"))) {
			out.writeVarint(countries.length);
			for (int i = 0; i < countries.length; i++) {
				out.writeByte(i);
				out.writeVarint(CONTROLLABLE);
				for (int count : countries[i].troops()) out.writeVarint(count);
				out.writeFloat(centreX(countries[i]));
				out.writeFloat(centreY(countries[i]));
				out.writeVarint(i + 1);
			}
		}
		try (DataWriter out = new DataWriter(data.child("diplomacy.data"))) {
			out.writeVarint(countries.length);
			for (int i = 1; i < countries.length; i++)
				for (int j = 0; j < i; j++)
					out.writeFloat(relation(i, j));
		}
	}

	static float centreX(Nation n) {
		return (n.x0() + n.x1()) / 2 + 0.5f;
	}

	static float centreY(Nation n) {
		return (n.y0() + n.y1()) / 2 + 0.5f;
	}

	/** WorldMap and MapView: projection, terrain and slope (x-major bytes), the data map and both ledgers. */
	static void map(FileHandle data) throws IOException {
		final float[] projection = new float[HEIGHT];
		for (int y = 0; y < HEIGHT; y++)
			projection[y] = (float) widthAt(y);
		try (DataWriter out = new DataWriter(data.child("projection.data"))) {
			out.writeFloatArray(projection);
		}
		try (DataWriter terrain = new DataWriter(data.child("terrainMap.data"), WIDTH * HEIGHT);
				DataWriter slope = new DataWriter(data.child("slopeMap.data"), WIDTH * HEIGHT)) {
			for (int x = 0; x < WIDTH; x++)
				for (int y = 0; y < HEIGHT; y++) {
					terrain.writeByte(isLand(x, y) ? LAND : WATER);
					slope.writeByte(isLand(x, y) ? LAND_SLOPE : WATER_SLOPE);
				}
		}
		// Channels: loyalty level (0), area fraction (1), owner id (2, 0xFF none), unused (3).
		final ByteTextureData dataMap = new ByteTextureData(WIDTH, HEIGHT);
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++) {
				dataMap.setPixelByte(x, y, 1, isLand(x, y) ? area(y) : 0);
				dataMap.setPixelByte(x, y, 2, (byte) landOwner(x, y));
			}
		try (DataWriter out = new DataWriter(data.child("dataMap.data"), WIDTH * HEIGHT * 4)) {
			dataMap.write(out);
		}
		// Ledgers: each country's population and GDP spread evenly over its cells, so the price is 1;
		// the metadata holds each country's largest cell and its total, population first.
		try (DataWriter meta = new DataWriter(data.child("dataMap.metadata"))) {
			meta.writeVarint(countries.length);
			ledger(data.child("population.data"), meta, Nation::population);
			ledger(data.child("economy.data"), meta, Nation::gdp);
		}
	}

	private static void ledger(FileHandle file, DataWriter meta, Function<Nation, Double> amount) throws IOException {
		final FloatTextureData cells = new FloatTextureData(WIDTH, HEIGHT);
		for (Nation n : countries) {
			final float value = (float) (amount.apply(n) / n.cells());
			for (int x = n.x0(); x < n.x1(); x++)
				for (int y = n.y0(); y < n.y1(); y++)
					cells.setPixel(x, y, value);
			meta.writeFloat(value);
			meta.writeDouble((double) value * n.cells());
		}
		try (DataWriter out = new DataWriter(file, WIDTH * HEIGHT * 4)) {
			cells.write(out);
		}
	}

	/** Country(byte, DataReader) records, and the territory-LEVEL.data Batchables CellLayers.setLayer reads. */
	static void countries(FileHandle data) throws IOException {
		try (DataWriter out = new DataWriter(data.child("countries.data"))) {
			out.writeVarint(countries.length);
			for (int i = 0; i < countries.length; i++) {
				final Nation n = countries[i];
				out.writeString(n.name());
				out.writeVarint(cultures[i].ordinal());
				out.writeVarint(n.cells());
				float area = 0;
				for (int x = n.x0(); x < n.x1(); x++)
					for (int y = n.y0(); y < n.y1(); y++) {
						out.writeSignedVarint(x + (y << 11));
						area += (area(y) & 0xFF) / 255f;
					}
				out.writeFloat(area);
				out.writeFloat(centreX(n));
				out.writeFloat(centreY(n));
				// gdp, population, money, research, then the budget: growth rate (social funding),
				// trend (research funding), volatility (savings funding)
				for (double value : new double[] { n.gdp(), n.population(), n.money(), 0, 0.1, 0.05, 0.1 })
					out.writeDouble(value);
				for (Ideology ideology : Ideology.ALL)
					out.writeVarint(weight(n.ideologies(), ideology));
			}
		}
		for (int level = 0; level < ZOOM_LEVELS; level++)
			try (DataWriter out = new DataWriter(data.child("territory-" + level + ".data"))) {
				for (Nation n : countries) {
					out.writeVarint(1);
					rectangle(out, n.x0(), n.y0(), n.x1(), n.y1());
				}
			}
	}

	/**
	 * AI/neural-0.data, the one network of the computer opponents [NeuralNet.load]: for every neuron of every
	 * NeuronLayer in order (TECH, UNIT and AOE hold this world's techs, controllable units and areas), its bias and
	 * one weight per factor. The weights are 0, so a neuron gives skewCurve(tanh(bias)) whatever the country's
	 * state; the bias is the inverse of that for the neuron's NEURONS value.
	 */
	static void network(FileHandle file) throws IOException {
		try (DataWriter out = new DataWriter(file)) {
			for (NeuronLayer layer : NeuronLayer.ALL) {
				final Array<String> items = new Array<>();
				if (layer == NeuronLayer.TECH) for (Tech tech : TECHS) items.add(tech.name());
				else if (layer == NeuronLayer.UNIT) { for (Unit unit : UNITS) if (unit.role() == CONTROLLABLE) items.add(unit.name()); }
				else if (layer == NeuronLayer.AOE) for (Area area : AREAS) items.add(area.name());
				else for (var item : layer.getItems()) items.add(item.name());
				for (String item : items) {
					final double v = neuron(layer.name() + " " + item), x = v >= 1 ? (v - 1) / 9 : (1 - 1 / v) / 9;
					out.writeDouble(0.5 * Math.log((1 + x) / (1 - x)));
					for (int i = 0; i < FACTORS; i++) out.writeDouble(0);
				}
			}
		}
	}

	private static double neuron(String name) {
		for (String entry : NEURONS)
			if (entry.startsWith(name + " ")) return Double.parseDouble(entry.substring(name.length() + 1));
		return 1;
	}

	private static int weight(String weights, Ideology ideology) {
		for (String entry : weights.split(" "))
			if (entry.startsWith(ideology.name() + "="))
				return Integer.parseInt(entry.substring(ideology.name().length() + 1));
		return 0;
	}

	/** A Figure with no holes (ShapeList layout): the closed outline, no holes, its IndexList. */
	private static void rectangle(DataWriter out, float x0, float y0, float x1, float y1) throws IOException {
		out.writeFloatArray(new float[] { x0, y0, x1, y0, x1, y1, x0, y1, x0, y0 });
		out.writeVarint(0);
		IndexList.RECTANGLE.writeTo(out);
	}

	/** LandAndLakeMeshes (one Batchable a zoom level, the highest first; no lakes) and the tile pyramid GameAssets.loadWorldMap draws. */
	static void graphics(FileHandle graphics) throws IOException {
		int x0 = WIDTH, y0 = HEIGHT, x1 = 0, y1 = 0;
		for (Nation n : countries) {
			x0 = Math.min(x0, n.x0());
			y0 = Math.min(y0, n.y0());
			x1 = Math.max(x1, n.x1());
			y1 = Math.max(y1, n.y1());
		}
		try (DataWriter land = new DataWriter(graphics.child("land.data"));
				DataWriter lakes = new DataWriter(graphics.child("lakes.data"))) {
			for (int level = ZOOM_LEVELS - 1; level >= 0; level--) {
				land.writeVarint(1);
				rectangle(land, x0, y0, x1, y1);
				lakes.writeVarint(0);
			}
		}
		// MipmapPyramid metadata: base level, tile size, scale between levels, pixel width, height.
		final FileHandle map = graphics.child("World map");
		try (DataWriter out = new DataWriter(map.child("metadata"))) {
			out.writeVarint(0);
			out.writeVarint(TILE);
			out.writeFloat(2);
			out.writeVarint(WIDTH);
			out.writeVarint(HEIGHT);
		}
		// Level 0 tiles, drawn upright: the first pixmap row is the top (north) of the tile.
		for (int tile = 0; tile * TILE < WIDTH; tile++) {
			final Pixmap pixmap = new Pixmap(TILE, TILE, Pixmap.Format.RGB888);
			pixmap.setColor(Color.valueOf("2b4f7a"));
			pixmap.fill();
			pixmap.setColor(Color.valueOf("8f9c68"));
			pixmap.fillRectangle(x0 - tile * TILE, TILE - y1, x1 - x0, y1 - y0);
			final ETC1.ETC1Data etc1 = ETC1.encodeImagePKM(pixmap);
			etc1.write(map.child("0").child(tile + "-0.etc1"));
			etc1.dispose();
			pixmap.dispose();
		}
	}
}
