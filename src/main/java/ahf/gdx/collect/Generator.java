package ahf.gdx.collect;

import java.util.function.Supplier;

/** A {@link Supplier} whose {@link #get()} forwards to {@link #produce()}. */
public interface Generator<T> extends Supplier<T> {
	/** Produces the next value. */
	T produce ();

	/** @implNote Simply forwards to {@link #produce()}. */
	@Override default T get () {
		// Either method advances the same sequence.
		return produce();
	}
}
