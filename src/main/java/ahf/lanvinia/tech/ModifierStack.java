package ahf.lanvinia.tech;

import com.badlogic.gdx.utils.Array;

/**
 * Modifiers applied to a same Attribute.
 */
public final strictfp class ModifierStack {

	/** The tech tree. */
	final TechTree tree;
	
	/** Modifiers inside this stack. */
	private final Array<Modifier> modifiers;
	
	/** Cached factor value. */
	private volatile float cachedFactor;

	/** Concurrency dirtyness flag. */
	private volatile boolean dirty;
	
	/** The statistic factored by this stack. */
	private final Attribute stat;
	
	/**
	 * Instantiates a new modifier stack with given stat.
	 *
	 * @param tree the tech tree
	 * @param stat the stat
	 */
	@SuppressWarnings("boxing")
	ModifierStack (TechTree tree, Attribute stat) {
		this.tree = tree;
		// Starts at 1 with dirty false, so a stack that is never added to reports a factor of 1.
		this.cachedFactor = 1f;
		this.stat = stat;
		// Unordered array sized to the number of bonuses this stat has for the country's culture.
		this.modifiers = new Array<Modifier>(false, stat.bonusesFor(tree.country.getCulture()).length);
	}
	
	/**
	 * Adds a modifier to this stack.
	 *
	 * @param mod the modifier
	 */
	final void add (Modifier mod) {
		this.modifiers.add(mod);
		// Marks the cache dirty so the next getFactor includes mod.
		this.dirty = true;
	}
	
	/**
	 * Sets this stack to be dirty and notifies its stat.
	 */
	final synchronized void invalidate () {
		this.dirty = true;
		// The stat is notified while this stack's lock is held.
		this.stat.stackChanged(this);
	}
	
	/**
	 * The total multiplier value of this stack.
	 *
	 * @return the factor
	 */
	public final synchronized float getFactor () {
		if (this.dirty) {
			float total = 1f;
			for (int i = modifiers.size - 1 ; i >= 0 ; i--) {
				// The factor is the product of (1 + value). For example, values 0.1 and 0.2 give
				// 1.1 * 1.2 = 1.32, and a value of -1 zeroes the factor.
				total *= 1f + this.modifiers.get(i).getValue();
			}
			this.cachedFactor = total;
			this.dirty = false;
		}
		return this.cachedFactor;
	}
	
	/**
	 * Gets the factor for given centralized index.
	 *
	 * @param index the index
	 * @return the factor for
	 */
	public final synchronized float getFactorFor (int index) {
		// Refreshes the unfiltered cache. The filtered product below is recomputed on every call
		// and never cached.
		getFactor();
		float total = 1f;
		for (int i = modifiers.size - 1 ; i >= 0 ; i--) {
			Modifier mod = this.modifiers.get(i);
			if (mod.appliesTo(index)) {
				total *= 1f + mod.getValue();
			}
		} return total;
	}
	
}
