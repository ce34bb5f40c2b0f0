package ahf.lanvinia.tech;

import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.gdx.core.Flag;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;
import java.util.EnumMap;

/**
 * The research data of a Country.
 */
public final strictfp class TechTree {
	
	/** Default flag for not enough player research. */
	public static final Flag NOT_RESEARCHED = new Flag(TextKey.not_enough_research, false);

	/** The country this research data belongs to. */
	final Country country;
	
	/** Research nodes for the Tech purchases. */
	private final Research[] nodes;
	
	/** The modifiers for each stat. */
	final EnumMap<Attribute, ModifierStack> statValues;
	
	/** Value of accumulated research spent in each category. */
	final EnumMap<Branch, Double> spent;
	
	/**
	 * Creates a new tech tree for given player country.
	 *
	 * @param country the country
	 */
	public TechTree (Country country) {
		// Order matters here. country must be set before the stacks, because ModifierStack reads
		// tree.country. statValues must be filled before the nodes, because each Research registers
		// modifiers into tree.statValues.
		this.country = country;
		this.statValues = new EnumMap<>(Attribute.class);
		for (Attribute stat : Attribute.VALUES) {
			this.statValues.put(stat, new ModifierStack(this, stat));
		} this.spent = new EnumMap<>(Branch.class);
		for (Branch branch : Branch.VALUES) {
			// Every branch starts at 0, so lookups of spent never unbox null.
			this.spent.put(branch, 0d);
		} Tech[] categ = Tech.getTechsIn(country.getCulture());
		this.nodes = new Research[categ.length];
		for (int i = 0 ; i < this.nodes.length ; i++) {
			this.nodes[i] = new Research(this, i, categ[i]);
		}
	}
	
	/*
	 * 
	 * IO
	 * 
	 */
	
	/**
	 * Reads research progress and spent totals.
	 *
	 * @param buf the buffer
	 */
	public final strictfp void readFrom (DataReader buf) {
		// Must mirror writeTo exactly: one float per node in node order, then one double per
		// Branch in enum order. Changing the culture's tech list or the Branch order breaks saved
		// data.
		for (Research node : this.nodes) {
			// setProgress refreshes the node's modifiers and publishes an event for every node
			// read.
			node.setProgress(buf.readFloat());
		} for (Branch branch : Branch.VALUES) {
			// Spent totals are restored directly, without charging the population.
			this.spent.put(branch, Double.valueOf(buf.readDouble()));
		}
	}

	
	/**
	 * Write to.
	 *
	 * @param buf the buffer
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public final strictfp void writeTo (DataWriter buf) throws IOException {
		for (Research node : this.nodes) {
			buf.writeFloat(node.getProgress());
		} for (Branch branch : Branch.VALUES) {
			buf.writeDouble(this.spent.get(branch).doubleValue());
		}
	}
		
	/*
	 * 
	 * Accessors
	 * 
	 */
	
	/**
	 * Returns all research nodes.
	 *
	 * @return the nodes
	 */
	public final strictfp Research[] getNodes () {
		return this.nodes;
	}
	
	/**
	 * Gets the node localized at given index.
	 *
	 * @param i the index
	 * @return the node
	 */
	public final strictfp Research getNode (int i) {
		return this.nodes[i];
	}
	
	/**
	 * Returns the result of applying all modifiers on given value.
	 *
	 * @param stat Stat code
	 * @return modified value factor
	 */
	public final strictfp float getStatValue (Attribute stat) {
		return this.statValues.get(stat).getFactor();
	}
	
	/**
	 * Gets the stat value for specific role, filtering modifiers that don't apply to target.
	 *
	 * @param stat the stat
	 * @param role the role
	 * @return the stat value
	 */
	public final strictfp float getStatValue (Attribute stat, int role) {
		// role is passed to each modifier's appliesTo, so non-matching modifiers are left out of
		// the product.
		return this.statValues.get(stat).getFactorFor(role);
	}
	
	/**
	 * Research accumulated in given area.
	 *
	 * @param branch the area
	 * @return the research accumulated
	 */
	public final strictfp double getSpent (Branch branch) {
		return this.spent.get(branch).doubleValue();
	}
	
}
