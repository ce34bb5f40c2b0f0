/*
 * Holds a BoundedQueue of items that iteration walks in queue order, together with a list of
 * lines, a PredicateRegistry of TextNode listeners and an indenter function.
 */
package ahf.gdx.core;

import com.badlogic.gdx.utils.Array;

import ahf.gdx.collect.BoundedQueue;
import ahf.gdx.event.PredicateRegistry;

import java.util.Iterator;
import java.util.function.Function;

public final strictfp class Outline implements Iterable<Object> {
	private final Array<CharSequence> lines = new Array<>();
	/**
	 * Builds the prefix for a depth: two spaces per level, then "|- " when the depth is above 0,
	 * so depth 2 gives four spaces plus "|- " and depth 0 gives an empty builder.
	 */
	private Function<Integer, CharSequence> indenter = integer -> {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < integer; ++i) {
			builder.append("  ");
		}

		if(integer > 0) builder.append("|- ");

		return builder;
	};
	final BoundedQueue<Object> items;
	final PredicateRegistry<TextNode> listeners = new PredicateRegistry<>();

	public Outline() {
		this.items = new BoundedQueue<>();
	}

	public Outline(int size) {
		this.items = new BoundedQueue<>(size);
	}

	@Override
	public final Iterator<Object> iterator() {
		return items.iterator();
	}

}
