package ahf.lanvinia.tech;

import ahf.lanvinia.ai.Evaluable;
import ahf.lanvinia.ai.NeuronLayer;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.country.Culture;
import ahf.gdx.core.BitFlags;
import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * A purchasable technology with its effects and research costs.
 */
public strictfp class Tech implements Evaluable {
	
	/*
	 * 
	 * Data
	 * 
	 */
	
	/** All techs, in data order. */
	private static Tech[] ALL;
	
	/** Techs applicable to each culture. */
	private static EnumMap<Culture, Tech[]> BY_CATEGORY;
	
	/** Accumulated cost factors per culture. */
	private static EnumMap<Culture, Float> BONUS_TOTALS;
	
	/** Location inside ALL. */
	private transient int index;
	
	/** False when any effect targets the attribute of ordinal 0. */
	private transient boolean available;
	
	/*
	 * 
	 * Fields
	 * 
	 */
	
	/** Name key. */
	private final String name;
	
	/** List of modifiers applied by this Tech. */
	private final TechBonus[] effects;
	
	/** Tree branch which research this applies to. */
	private final Branch branch;
	
	/** The cultures that can get this Tech. */
	private final BitFlags cultures;
	
	/** Research that must be spent in this Tech's branch before it can be bought. */
	private final float baseCost;
	
	/** Research cost scaling with progress. */
	private final float costGrowth;
	
	/** Number of levels of this research. */
	private final int levels;
	
	/**
	 * Instantiates a new tech.
	 *
	 * @param buf the buf
	 */
	private Tech (DataReader buf) {
		// Read order defines a tech record in tech.data: name, effect count, effects, branch
		// index, culture flags, base cost, cost growth, level count.
		this.name = buf.readUtfString();
		this.effects = new TechBonus[buf.readVarInt(true)];
		for (int i = 0 ; i < this.effects.length ; i++) {
			this.effects[i] = new TechBonus(this, buf);
		} this.branch = Branch.fromIndex(buf.readVarInt(true));
		this.cultures = new BitFlags(buf);
		this.baseCost = buf.readFloat();
		this.costGrowth = buf.readFloat();
		this.levels = buf.readVarInt(true);
		// Must run after effects are read, since it inspects their stats.
		updateAvailability();
	}
	
	// Update
	
	/**
	 * Clears the available flag if any effect targets the attribute of ordinal 0.
	 */
	private void updateAvailability () {
		this.available = true;
		for (TechBonus bonus : this.effects) {
			// An effect on the attribute with ordinal 0 makes the Tech unavailable. costAt then
			// skips the branch cost factor.
			if (bonus.getStat().ordinal() == 0) {
				this.available = false;
				break;
			}
		}
	}
	
	/** 
	 * Ordinal position in source data. 
	 */
	@Override
	public int ordinal () {
		return this.index;
	}
	
	// Translation
	
	/**
	 * Localized name.
	 *
	 * @return the name
	 */
	public final String getName () {
		return Language.getTechBundle().get(this.name);
	}

	/**
	 * Localized description formatted with given parameters.
	 *
	 * @param params optional fields
	 * @return the description
	 */
	public final String getDescription (Object... params) {
		// The description key is the name key with "_DESC" appended.
		return Language.getTechBundle().format(this.name + "_DESC", params);
	}
	
	/** Technology icon. */
	public final Drawable getIcon () {
		return GameAssets.getSkin().getDrawable(this.name);
	}
	
	// Accessors
	
	/** Which tech tree branch this Tech belongs to. */
	public final Branch getBranch () {
		return this.branch;
	}
	
	/**
	 * All upgrade modifiers provided by this research.
	 *
	 * @return the effects
	 */
	public final TechBonus[] getEffects () {
		return this.effects;
	}
	
	/** Neuron layer listing all techs. */
	@Override
	public final NeuronLayer getGroup () {
		return NeuronLayer.TECH;
	}
	
	/** Name. */
	@Override
	public String toString () {
		return this.name;
	}

	/**
	 * Tells if the provided culture can get this Tech.
	 *
	 * @param culture the culture
	 * @return true if yes
	 */
	@SuppressWarnings("boxing")
	public final boolean isApplicableTo (Culture culture) {
		return this.cultures.isFlagSet(culture);
	}
	
	/**
	 * Scales the cost growth according to given ratio.
	 *
	 * @param ratio the ratio
	 * @return the cost scaled to given ratio
	 */
	public final float scaleCost (float ratio) {
		// Linear in ratio. For example, costGrowth 200 at ratio 0.25 costs 50.
		return this.costGrowth * ratio;
	}
	
	/**
	 * Research that must be spent in this Tech's branch before it can be bought.
	 *
	 * @return the base cost
	 */
	public final float getBaseCost () {
		return this.baseCost;
	}
	
	/**
	 * Number of levels of this research.
	 *
	 * @return the levels
	 */
	public final int getLevels () {
		return this.levels;
	}
	
	/**
	 * The fraction of a level's worth of progress.
	 *
	 * @return the value to add to progress to go 1 level
	 */
	public final float getLevelStep () {
		// For example, 4 levels give a step of 0.25. Zero levels give an infinite step, since this
		// is float division.
		return 1f / this.levels;
	}

	/**
	 * Tells whether this Tech is flagged available.
	 *
	 * @return true if it is
	 */
	public final boolean isAvailable () {
		return this.available;
	}
	
	/*
	 * 
	 * Lookup
	 * 
	 */
	
	/**
	 * Techs applicable to given culture.
	 * 
	 * @param rl the culture
	 * @return all Techs that the provided culture can get
	 */
	public static Tech[] getTechsIn (Culture rl) {
		// Filled only by load. Before load, BY_CATEGORY is null and this call throws.
		return BY_CATEGORY.get(rl);
	}
	
	/**
	 * Sum of the cost growth of techs applicable to given culture.
	 *
	 * @param rl the culture
	 * @return the bonus total
	 */
	public static float getBonusTotal (Culture rl) {
		// A culture with no applicable tech has no entry, so unboxing here throws
		// NullPointerException.
		return BONUS_TOTALS.get(rl).floatValue();
	}
	
	/*
	 * 
	 * IO
	 * 
	 */
	
	/**
	 * Loads techs.
	 *
	 * @param dir the dir
	 */
	@SuppressWarnings("null")
	public static void load (FileHandle dir) {
		try (DataReader buf = new DataReader(dir.child("tech.data"))) {
			ALL = new Tech[buf.readVarInt(true)];
			BONUS_TOTALS = new EnumMap<>(Culture.class);
			EnumMap<Culture, Array<Tech>> techs = new EnumMap<>(Culture.class);
			EnumMap<Attribute, Array<TechBonus>> stats = new EnumMap<>(Attribute.class);
			for (Culture cat : Culture.values) {
				techs.put(cat, new Array<Tech>(true, ALL.length, Tech.class));
			} for (Attribute stat : Attribute.VALUES) {
				stats.put(stat, new Array<TechBonus>(TechBonus.class));
			} for (int i = 0 ; i < ALL.length ; i++) {
				Tech basicTech = new Tech(buf);
				// index is set after construction, so ordinal() returns 0 while the constructor
				// runs.
				basicTech.index = i;
				ALL[i] = basicTech;
				for (Culture cat : Culture.values) {
					if (basicTech.isApplicableTo(cat)) {
						techs.get(cat).add(basicTech);
						// The first applicable tech stores its costGrowth, and later ones add
						// theirs to it.
						BONUS_TOTALS.merge(cat, basicTech.costGrowth, (amount, costFactor) -> amount + costFactor.floatValue());
					}
				} for (TechBonus effect : basicTech.effects) {
					stats.get(effect.stat).add(effect);
				}
			} BY_CATEGORY = new EnumMap<>(Culture.class);
			for (Culture cat : Culture.values) {
				// The arrays were created with Tech.class, so shrink returns a Tech[] trimmed to
				// size.
				BY_CATEGORY.put(cat, techs.get(cat).shrink());
			} for (Map.Entry<Attribute, Array<TechBonus>> entry : stats.entrySet()) {
				// Every attribute receives its bonus array, possibly empty.
				entry.getKey().setBonuses(entry.getValue().shrink());
			} NeuronLayer.TECH.setItems(new Array<Tech>(Tech.ALL));
		} catch (IOException crash) {
			// I/O failure is rethrown unchecked, and the static tables stay partly assigned.
			throw new RuntimeException(crash);
		}
	}

}
