/*
 * One publish before a dispose and one after it tell the three listeners apart: the kept one sees
 * both values, while the disposed and the one-shot listeners see only the first.
 */
package lanvinia.dispatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ahf.gdx.event.PredicateRegistry;
import ahf.gdx.event.Subscription;

/**
 * The signals of Channels are ahf.gdx.event registries: subscribeDirect listens until disposed,
 * subscribe listens once.
 */
class SignalTest {
	@Test
	void signalReachesSubscribersUntilDisposed() {
		PredicateRegistry<Float> signal = new PredicateRegistry<>();
		List<Float> kept = new ArrayList<>(), disposed = new ArrayList<>(), once = new ArrayList<>();
		signal.subscribeDirect(kept::add);
		Subscription subscription = signal.subscribeDirect(disposed::add);
		signal.subscribe(once::add);

		signal.publish(1f);
		subscription.dispose();
		// The value 2f reaches only the listener that is neither disposed nor one-shot.
		signal.publish(2f);

		assertEquals(List.of(1f, 2f), kept);
		assertEquals(List.of(1f), disposed);
		assertEquals(List.of(1f), once);
	}
}
