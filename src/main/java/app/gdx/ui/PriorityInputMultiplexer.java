/*
 * Forwards each input event to processors in descending priority until one returns true.
 * Processors are held as prioritized pairs in a list sorted on each add; every add, remove and
 * clear rebuilds an array copy, and the event methods read only that array. An empty multiplexer
 * handles nothing and returns false for every event.
 */
package app.gdx.ui;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

public final strictfp class PriorityInputMultiplexer implements InputProcessor {

	/**
	 * Working list, kept sorted by priority; the same processor may appear more than once.
	 */
	private Array<PrioritizedProcessor> processors;

	/**
	 * The processors in order, copied on every change rather than on every event. An event runs over
	 * the copy it started with, so a processor that removes itself does not skip the next one.
	 */
	private PrioritizedProcessor[] snapshot = new PrioritizedProcessor[0];

	public PriorityInputMultiplexer() {
		this.processors = new Array<>(true, 4);
	}

	public final void addProcessor(InputProcessor processor, float priority) {
		processors.add(new PrioritizedProcessor(processor, priority));
		// Sorted on each insert so the snapshot is already in dispatch order.
		processors.sort();
		snapshot = processors.toArray(PrioritizedProcessor.class);
	}

	public final void removeProcessor(InputProcessor processor) {
		// Walks backward so removeIndex does not shift entries still to be visited; every pair
		// holding this exact instance is removed, and an absent processor leaves the list as is.
		for (int i = processors.size - 1; i >= 0; i--) {
			final PrioritizedProcessor curr = processors.get(i);
			if (curr.processor == processor) {
				processors.removeIndex(i);
			}
		}
		snapshot = processors.toArray(PrioritizedProcessor.class);
	}

	public final void clear() {
		processors.clear();
		// Leaves a zero-length snapshot, so events return false at once.
		snapshot = processors.toArray(PrioritizedProcessor.class);
	}

	@Override
	public final boolean keyDown(int keycode) {
		// Reads the field once so a change made during dispatch takes effect only from the next
		// event.
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			// The first processor returning true stops the loop and marks the event handled.
			if (items[i].processor.keyDown(keycode)) return true;
		}
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.keyUp(keycode)) return true;
		}
		return false;
	}

	@Override
	public final boolean keyTyped(char character) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.keyTyped(character)) return true;
		}
		return false;
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.touchDown(screenX, screenY, pointer, button)) return true;
		}
		return false;
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.touchUp(screenX, screenY, pointer, button)) return true;
		}
		return false;
	}

	@Override
	public final boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.touchCancelled(screenX, screenY, pointer, button)) return true;
		}
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.touchDragged(screenX, screenY, pointer)) return true;
		}
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			if (items[i].processor.mouseMoved(screenX, screenY)) return true;
		}
		return false;
	}

	@Override
	public final boolean scrolled(float amountX, float amountY) {
		final PrioritizedProcessor[] items = snapshot;
		final int size = items.length;
		for (int i = 0; i < size; i++) {
			// As with the other events, the scroll amounts pass unchanged to each processor in
			// turn.
			if (items[i].processor.scrolled(amountX, amountY)) return true;
		}
		return false;
	}
}
