package ahf.lanvinia.tech;

/**
 * The Modifier of a particular Tech.
 */
public final strictfp class TechModifier extends Modifier {
	
	/** The technology bonus this modifies. */
	private final TechBonus bonus;
	
	/**
	 * Instantiates a new tech modifier.
	 *
	 * @param stack the stack
	 * @param bonus the bonus
	 */
	TechModifier (ModifierStack stack, TechBonus bonus) {
		// super registers this modifier in the stack before bonus is assigned.
		super(stack);
		this.bonus = bonus;
	}
	
	/**
	 * Updates this modifier's value at given progress.
	 *
	 * @param progress the progress
	 */
	final void updateValue (float progress) {
		// setValue skips invalidation when the curve value is unchanged.
		setValue(this.bonus.valueAt(progress));
	}
	
	@Override
	public final boolean appliesTo (int index) {
		// Index filtering is delegated to the bonus, so getFactorFor only counts bonuses whose
		// flags match.
		return this.bonus.appliesTo(index);
	}

	/**
	 * Yields the TechBonus of this TechModifier.
	 *
	 * @return the bonus
	 */
	public final TechBonus getBonus () {
		return this.bonus;
	}
	
}
