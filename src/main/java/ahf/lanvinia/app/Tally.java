package ahf.lanvinia.app;

/**
 * Unit of account: `x` accepted out of `y` total actions
 */
final class Tally {
	/**
	 * A fresh tally reads 1/1, so the printed total starts at one.
	 */
	public int accepted = 1, rejected;

	private Tally() {}

	@Override public final strictfp String toString() {
		return accepted + "/" + (accepted + rejected);
	}

	Tally(byte unused) {
		this();
	}
}
