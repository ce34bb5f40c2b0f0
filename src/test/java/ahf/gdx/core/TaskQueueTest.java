package ahf.gdx.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The render-thread queue runs posted work in order; an unfinished task keeps the head. */
class TaskQueueTest {
	@Test
	void tasksRunInPostOrder() {
		TaskQueue queue = new TaskQueue();
		List<String> log = new ArrayList<>();
		int[] tries = {0};
		queue.execute(() -> log.add("a"));
		queue.post(() -> {
			log.add("b");
			return ++tries[0] == 2;
		});
		// A chain step goes back to the tail, so later tasks run between its steps.
		queue.postChain(() -> false, () -> log.add("c1"), () -> log.add("c2"));
		queue.execute(() -> log.add("d"));
		queue.processUntil(System.nanoTime() + 1_000_000_000L);
		assertEquals(List.of("a", "b", "b", "c1", "d", "c2"), log);
	}
}
