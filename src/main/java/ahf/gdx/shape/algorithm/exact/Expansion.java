package ahf.gdx.shape.algorithm.exact;

import java.math.BigDecimal;

/**
 * An exact real number for sign tests where float products round too much. Every float is a
 * finite binary fraction, so sums, differences and products stay exact.
 */
public final class Expansion {
	private final BigDecimal value;
	
	private Expansion(BigDecimal value) {
		this.value = value;
	}
	
	public static Expansion of(float value) {
		return new Expansion(new BigDecimal(value));
	}
	
	public Expansion add(float value) {
		return new Expansion(this.value.add(new BigDecimal(value)));
	}
	
	public Expansion subtract(Expansion other) {
		return new Expansion(value.subtract(other.value));
	}
	
	public Expansion multiply(Expansion other) {
		return new Expansion(value.multiply(other.value));
	}
	
	/** -1, 0 or 1. */
	public int signum() {
		return value.signum();
	}
}
