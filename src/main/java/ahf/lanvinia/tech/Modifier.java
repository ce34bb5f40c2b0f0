package ahf.lanvinia.tech;

/**
 * A value whose (1 + value) is multiplied into a ModifierStack's factor.
 */
public strictfp class Modifier {
	
	/** Stack whose value this affects. */
	private final ModifierStack stack;
	
	/** The value. */
	private float value;
	
	/**
	 * Instantiates a new modifier and adds it to given stack.
	 *
	 * @param stack the stack
	 */
	public Modifier (ModifierStack stack) {
		this.stack = stack;
		// The modifier registers itself during construction, before subclass fields are assigned.
		// value starts at 0, so it contributes a factor of 1 until set.
		this.stack.add(this);
	}
	
	/**
	 * Sets the value, invalidating the stack if it changed.
	 *
	 * @param newValue the new value
	 */
	public final void setValue (float newValue) {
		// Exact float comparison. An equal value skips invalidation and the stat notification.
		if (this.value == newValue)
			return;
		this.value = newValue;
		this.stack.invalidate();
	}
	
	/**
	 * Yields the current value of this Modifier.
	 *
	 * @return the value
	 */
	public final float getValue () {
		return this.value;
	}
	
	/**
	 * Tells whether this Modifier is relevant to given centralized index.
	 *
	 * @param index the index
	 * @return true if it does
	 */
	boolean appliesTo (int index) {
		// The base modifier applies to every index.
		return true; // hook for subclasses
	}
	
}
