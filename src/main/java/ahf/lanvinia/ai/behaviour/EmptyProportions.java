package ahf.lanvinia.ai.behaviour;

/**
 * The singleton instance for an empty Proportions.
 */
final class EmptyProportions extends Proportions {
	
	/*
	 * 
	 * Default Values (override for singletons)
	 * 
	 */
	
	/**
	 * Plus.
	 *
	 * @param other the other
	 * @return the proportions
	 */
	@Override
	public final Proportions plus (Proportions other) {
		// Empty plus FULL returns the FULL singleton itself. Any other argument builds a new
		// summed instance.
		return other == FULL ? FULL : super.plus(other);
	}
	
	/**
	 * Complement.
	 *
	 * @return the proportions
	 */
	@Override
	public final Proportions complement () {
		// Returns the shared FULL instance instead of allocating a new one.
		return FULL;
	}
	
	/**
	 * Checks if is empty.
	 *
	 * @return true, if is empty
	 */
	@Override
	public final boolean isEmpty () {
		return true;
	}
	
	/**
	 * Checks if is full.
	 *
	 * @return true, if is full
	 */
	@Override
	public final boolean isFull () {
		return false;
	}
	
}
