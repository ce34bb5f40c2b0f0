/*
 * A Number whose float value is kept as its raw int bits in an AtomicInteger, so get, set and
 * compareAndSet are atomic, and the Number conversions cast the current value.
 */
package ahf.gdx.core;

import java.util.concurrent.atomic.AtomicInteger;

public final strictfp class AtomicFloat extends Number {
	private final AtomicInteger bits;

	public AtomicFloat() {
		this(0.0F);
	}

	private AtomicFloat(float initialValue) {
		this.bits = new AtomicInteger(Float.floatToIntBits(0.0F));
	}

	public final float get() {
		int raw = this.bits.get();
		return Float.intBitsToFloat(raw);
	}

	public final void set(float newValue) {
		this.bits.set(Float.floatToIntBits(newValue));
	}

	/**
	 * Compares bit patterns rather than float equality: 0.0F and -0.0F do not match, while any NaN
	 * matches a stored NaN because floatToIntBits collapses every NaN to one pattern.
	 */
	public final boolean compareAndSet(float expect, float update) {
		return this.bits.compareAndSet(Float.floatToIntBits(expect), Float.floatToIntBits(update));
	}

	@Override
	public final String toString() {
		return Float.toString(this.get());
	}

	@Override
	public final int intValue() {
		return (int) this.get();
	}

	@Override
	public final long longValue() {
		return (long) this.get();
	}

	@Override
	public final float floatValue() {
		return this.get();
	}

	@Override
	public final double doubleValue() {
		return (double) this.get();
	}
}
