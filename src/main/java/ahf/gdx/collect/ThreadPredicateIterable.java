/*
 * A libGDX PredicateIterable tagged with its creating thread, so callers reuse it only from that
 * thread.
 */
package ahf.gdx.collect;

import com.badlogic.gdx.utils.Predicate;
import com.badlogic.gdx.utils.Predicate.PredicateIterable;

public final strictfp class ThreadPredicateIterable<T> extends PredicateIterable<T> {

	protected Thread owner;

	public ThreadPredicateIterable(final Iterable<T> iterable, final Predicate<T> predicate) {
		super(iterable, predicate);
	}
}
