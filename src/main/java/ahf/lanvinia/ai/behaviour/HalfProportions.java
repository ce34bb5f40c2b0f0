package ahf.lanvinia.ai.behaviour;

/**
 * Singleton shortcut for half of all resources, with items from superclasses that need overriding.
 */
final class HalfProportions extends Proportions {
	
	/**
	 * Quick instantiation for singletons.
	 *
	 * @param half unused; every share is 0.5
	 */
	HalfProportions (float half) {
		// The argument is ignored, so every share is always 0.5.
		super(0.5f);
	}

	@Override
	public final Proportions complement () {
		// 1 - 0.5 = 0.5, so the complement is this same singleton.
		return HALF;
	}
	
	@Override
	public final boolean isEmpty () {
		return false;
	}

	@Override
	public final boolean isFull () {
		return false;
	}
	
}
