/*
 * Pairs an input processor with a float priority and orders pairs by priority, highest first.
 */
package app.gdx.ui;

import com.badlogic.gdx.InputProcessor;

final class PrioritizedProcessor implements Comparable {

	InputProcessor processor;
	private float priority;

	public PrioritizedProcessor(InputProcessor processor, float priority) {
		this.processor = processor;
		this.priority = priority;
	}

	@Override
	public final strictfp String toString() {
		return processor.toString() + "(" + priority + ")";
	}

	/**
	 * Input processors with higher priority will be first on the list
	 */
	@Override
	public final int compareTo(Object o) {
		// Arguments are swapped for descending order: priorities 1 and 5 sort as 5 then 1. A
		// non-PrioritizedProcessor argument throws ClassCastException.
		return Float.compare(((PrioritizedProcessor)o).priority, this.priority);
	}

}
