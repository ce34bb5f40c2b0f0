/*
 * Runs one check on both LockableArray and LockableOrderedSet: entries removed and added while a
 * direct pass is open leave the walk and the visible contents unchanged, and take effect only at
 * endDirect.
 */
package ahf.gdx.collect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The frame loop walks these lists while callbacks add and remove entries. */
class LockableCollectionTest {
	@Test
	void changesDuringDirectAccessWaitForEndDirect() {
		check(new LockableArray<>());
		check(new LockableOrderedSet<>());
	}

	private static void check(LockableCollection<?, String> items) {
		items.add("a");
		items.add("b");
		items.startDirect();
		for (String s : items) {
			items.remove(s);
			items.add(s + "!");
		}
		assertEquals(List.of("a", "b"), new ArrayList<>(items));
		items.endDirect();
		assertEquals(List.of("a!", "b!"), new ArrayList<>(items));
	}
}
